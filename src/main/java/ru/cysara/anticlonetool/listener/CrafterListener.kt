package ru.cysara.anticlonetool.listener

import org.bukkit.Material
import org.bukkit.block.Crafter
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.CrafterCraftEvent
import ru.cysara.anticlonetool.config
import ru.cysara.anticlonetool.util.ItemLocker

class CrafterListener : Listener {

    @EventHandler
    fun onCrafterCraft(event: CrafterCraftEvent) {
        val resultItem = event.result
        val ingredients = (event.block.state as? Crafter)?.inventory

        // Cancelling stops the crafter from producing a locked result, a result made from a locked
        // ingredient, or a copy of a type that the block-all settings forbid; other results pass
        // unchanged.
        if (ItemLocker.isLocked(resultItem) ||
            ingredients?.any { it != null && ItemLocker.isLocked(it) } == true ||
            (config.blockAllMaps && resultItem.type == Material.FILLED_MAP) ||
            (config.blockAllBooks && resultItem.type == Material.WRITTEN_BOOK) ||
            (config.blockAllTemplates && resultItem.type.name.endsWith("_SMITHING_TEMPLATE"))
        ) {
            event.isCancelled = true
        }
    }
}
