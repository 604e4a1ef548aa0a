package ru.cysara.anticlonetool.listener

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.CrafterCraftEvent
import ru.cysara.anticlonetool.util.ItemLocker

class CrafterListener : Listener {

    @EventHandler
    fun onCrafterCraft(event: CrafterCraftEvent) {
        val resultItem = event.result

        // Cancelling stops the crafter from producing a locked result; unlocked results pass
        // unchanged.
        if (ItemLocker.isLocked(resultItem)) {
            event.isCancelled = true
        }
    }
}
