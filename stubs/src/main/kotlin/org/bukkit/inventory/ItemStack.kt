// Stand-in for the Paper API (org.bukkit.inventory): items and the inventories that hold them.
package org.bukkit.inventory

import java.util.Objects
import org.bukkit.Material
import org.bukkit.entity.HumanEntity
import org.bukkit.event.inventory.InventoryType
import org.bukkit.inventory.meta.ItemMeta

class ItemStack(val type: Material, val amount: Int = 1) {
    private var meta: ItemMeta? = if (type == Material.AIR) null else ItemMeta()

    /** A copy of the meta, null for air; setting it stores a copy. */
    var itemMeta: ItemMeta?
        get() = meta?.clone()
        set(value) {
            if (type != Material.AIR) meta = value?.clone() ?: ItemMeta()
        }

    fun clone() = ItemStack(type, amount).also { it.meta = meta?.clone() }

    override fun equals(other: Any?) =
        other is ItemStack && other.type == type && other.amount == amount && other.meta == meta

    override fun hashCode() = Objects.hash(type, amount, meta)
}

open class Inventory(val type: InventoryType) : Iterable<ItemStack?> {
    internal val contents = mutableListOf<ItemStack?>()

    override fun iterator() = contents.iterator()

    /** Drops every stack equal to the item. */
    fun remove(item: ItemStack) {
        contents.removeAll { it == item }
    }
}

class CraftingInventory(val matrix: Array<ItemStack?>, var result: ItemStack?) : Inventory(InventoryType.WORKBENCH)

class PlayerInventory : Inventory(InventoryType.PLAYER) {
    var itemInMainHand = ItemStack(Material.AIR)
}

class InventoryView(val player: HumanEntity)
