// Stand-in for the Paper API (org.bukkit.event.inventory): the inventory events the plug-in handles.
package org.bukkit.event.inventory

import org.bukkit.entity.HumanEntity
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.CraftingInventory
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack

enum class InventoryType {
    PLAYER, WORKBENCH, CARTOGRAPHY, CRAFTER, HOPPER;

    enum class SlotType { RESULT, CONTAINER }
}

class InventoryClickEvent(
    val inventory: Inventory,
    val slotType: InventoryType.SlotType,
    val whoClicked: HumanEntity,
    val currentItem: ItemStack?
) : Event(), Cancellable {
    override var isCancelled = false
}

/**
 * item is the stored stack itself; Bukkit's getItem returns a clone, and setItem is absent here.
 */
class InventoryMoveItemEvent(val source: Inventory, val item: ItemStack, val destination: Inventory) : Event(), Cancellable {
    override var isCancelled = false
}

class PrepareItemCraftEvent(val inventory: CraftingInventory, val view: InventoryView) : Event()

class CraftItemEvent(val inventory: CraftingInventory, val whoClicked: HumanEntity) : Event(), Cancellable {
    override var isCancelled = false
}
