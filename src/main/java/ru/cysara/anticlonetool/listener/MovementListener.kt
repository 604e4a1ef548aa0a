/*
 * Cancels automated transfers, such as hoppers, that carry a locked item into or out of a crafter.
 * When the crafter is the source, it also removes that item from the crafter's inventory.
 */
package ru.cysara.anticlonetool.listener

import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryMoveItemEvent
import org.bukkit.event.inventory.InventoryType

import ru.cysara.anticlonetool.util.ItemLocker

class MovementListener : Listener {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onItemMove(event: InventoryMoveItemEvent) {
        val destination = event.destination
        val source = event.source

        if (destination.type == InventoryType.CRAFTER || source.type == InventoryType.CRAFTER) {
            if (ItemLocker.isLocked(event.item)) {
                event.isCancelled = true
                if (source.type == InventoryType.CRAFTER) {
                    // Bukkit's remove deletes every stack in the crafter that matches the moved
                    // item exactly, including its amount.
                    source.remove(event.item)
                }
            }
        }
    }
}
