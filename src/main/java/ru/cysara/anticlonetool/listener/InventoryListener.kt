/*
 * Blocks two kinds of result-slot clicks. One is taking a filled map from a cartography table,
 * either when all maps are blocked or when that map is locked. The other is taking a crafter's
 * result that is locked, or that is a smithing template while templates are blocked. Both handlers
 * run at the lowest priority and skip events that are already cancelled. Only the cartography
 * handler messages the player and plays a sound.
 */
package ru.cysara.anticlonetool.listener

import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.inventory.ItemStack

import ru.cysara.anticlonetool.config
import ru.cysara.anticlonetool.util.ItemLocker
import ru.cysara.anticlonetool.util.MessageUtil

class InventoryListener : Listener {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onCartographyTableClick(event: InventoryClickEvent) {
        if (event.inventory.type != InventoryType.CARTOGRAPHY) return
        if (event.slotType != InventoryType.SlotType.RESULT) return

        val player = event.whoClicked as? Player ?: return
        // The stack sitting in the clicked result slot, which is what the player would take.
        val result: ItemStack? = event.currentItem

        // Проверяем, что результат существует и является картой
        if (result == null || result.type != Material.FILLED_MAP) return

        // Проверяем, заблокирована ли карта или весь тип карт
        if (config.blockAllMaps || ItemLocker.isLocked(result)) {
            event.isCancelled = true

            player.sendMessage(MessageUtil.stringToComponent(config.messages.mapLocked))

            if (config.soundEnabled) {
                // Any failure in resolving or playing the sound is caught and discarded, so a bad
                // name just means silence.
                try {
                    player.playSound(player.location, Sound.valueOf(config.sound.uppercase()), 1f, 1f)
                } catch (e: Exception) {
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onCrafterResultClick(event: InventoryClickEvent) {
        if (event.inventory.type != InventoryType.CRAFTER) return

        if (event.slotType != InventoryType.SlotType.RESULT) return

        val item: ItemStack? = event.currentItem

        if (item == null) return // Если в результате ничего нет, ничего не делаем

        // The template rule cancels the click silently; no message is sent to the clicker.
        if (config.blockAllTemplates && item.type.name.endsWith("_SMITHING_TEMPLATE")) {
            event.isCancelled = true
            return
        }

        // Проверяем заблокированность *предмета в результате* для всех остальных типов
        if (ItemLocker.isLocked(item)) {
            event.isCancelled = true
        }
    }
}
