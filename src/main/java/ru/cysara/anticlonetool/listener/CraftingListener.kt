/*
 * Stops players from taking crafting-grid results that would copy a filled map or written book,
 * use smithing templates while templates are blocked, or consume a locked item. Checking happens
 * twice and in the same order both times: onPrepareCraft clears the preview result, then
 * onCraftItem cancels the actual craft click. The order is templates first, then map cloning, then
 * book cloning, then any locked ingredient. Each block sends the matching configured MiniMessage
 * text and plays the configured sound if sound is enabled.
 */
package ru.cysara.anticlonetool.listener

import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.event.inventory.PrepareItemCraftEvent
import org.bukkit.inventory.ItemStack

import ru.cysara.anticlonetool.AntiCloneTool
import ru.cysara.anticlonetool.config
import ru.cysara.anticlonetool.util.ItemLocker

class CraftingListener(private val plugin: AntiCloneTool) : Listener {

    private val miniMessage: MiniMessage = MiniMessage.miniMessage()

    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPrepareCraft(event: PrepareItemCraftEvent) {
        val inventory = event.inventory
        val matrix = inventory.matrix
        // Views opened by non-player entities are left untouched, since there would be no one to
        // message.
        val player = event.view.player as? Player ?: return
        // A null result means no recipe matched, so there is nothing to hide.
        if (inventory.result == null) return
        var blockMessage: String? = null

        // The template rule takes priority: a grid that also forms a map or book copy gets the
        // template message.
        if (config.blockAllTemplates && matrix.any { it != null && it.type.name.endsWith("_SMITHING_TEMPLATE") }) {
            blockMessage = config.messages.templateLocked
        } else if (isMapCloningRecipe(matrix)) {
            // isMapCloningRecipe already guaranteed exactly one filled map, so this is that map
            // and the null check only satisfies the type.
            val originalMap = matrix.firstOrNull { it?.type == Material.FILLED_MAP }
            if (config.blockAllMaps || (originalMap != null && ItemLocker.isLocked(originalMap))) {
                blockMessage = config.messages.mapLocked
            }
        } else if (isBookCloningRecipe(matrix)) {
            val originalBook = matrix.firstOrNull { it?.type == Material.WRITTEN_BOOK }
            if (config.blockAllBooks || (originalBook != null && ItemLocker.isLocked(originalBook))) {
                blockMessage = config.messages.bookLocked
            }
        } else {
            if (matrix.any { it != null && ItemLocker.isLocked(it) }) {
                blockMessage = config.messages.cannotCraftLockedItem
            }
        }

        if (blockMessage != null) {
            // Clearing the result leaves the grid showing nothing to take, so the block is visible
            // before any click.
            inventory.result = null
            sendMessage(player, blockMessage)
            playBlockSound(player)
        }
    }

    /**
     * Runs at default priority on the actual take, cancelling the craft even if a result reached
     * the slot despite the preview check.
     */
    @EventHandler
    fun onCraftItem(event: CraftItemEvent) {
        val matrix = event.inventory.matrix
        // A non-player clicker still has the craft cancelled; only the message and sound are
        // skipped.
        val player = event.whoClicked as? Player

        if (config.blockAllTemplates) {
            if (matrix.any { it != null && it.type.name.endsWith("_SMITHING_TEMPLATE") }) {
                event.isCancelled = true
                if (player != null) {
                    sendMessage(player, config.messages.templateLocked)
                    playBlockSound(player)
                }
                return
            }
        }

        if (isMapCloningRecipe(matrix)) {
            if (config.blockAllMaps) {
                event.isCancelled = true
                if (player != null) {
                    sendMessage(player, config.messages.mapLocked)
                    playBlockSound(player)
                }
                return
            }

            val originalMap = matrix.firstOrNull { it?.type == Material.FILLED_MAP }
            if (originalMap != null && ItemLocker.isLocked(originalMap)) {
                event.isCancelled = true
                if (player != null) {
                    sendMessage(player, config.messages.mapLocked)
                    playBlockSound(player)
                }
            }
            // An allowed map copy returns here, so the general locked-ingredient check below never
            // runs for it.
            return
        }
        else if (isBookCloningRecipe(matrix)) {
            if (config.blockAllBooks) {
                event.isCancelled = true
                if (player != null) {
                    sendMessage(player, config.messages.bookLocked)
                    playBlockSound(player)
                }
                return
            }

            val originalBook = matrix.firstOrNull { it?.type == Material.WRITTEN_BOOK }
            if (originalBook != null && ItemLocker.isLocked(originalBook)) {
                event.isCancelled = true
                if (player != null) {
                    sendMessage(player, config.messages.bookLocked)
                    playBlockSound(player)
                }
            }
            return
        }

        if (matrix.any { it != null && ItemLocker.isLocked(it) }) {
             event.isCancelled = true
             if (player != null) {
                 sendMessage(player, config.messages.cannotCraftLockedItem)
                 playBlockSound(player)
             }
        }
    }

    /**
     * For example, one filled map plus two paper gives 1 and 2, which is true. Two filled maps
     * fail the exactly-one rule however much paper is present.
     */
    private fun isMapCloningRecipe(matrix: Array<ItemStack?>): Boolean {
        val mapCount = matrix.count { it?.type == Material.FILLED_MAP }
        val paperCount = matrix.count { it?.type == Material.PAPER }
        val emptyMapCount = matrix.count { it?.type == Material.MAP }

        return mapCount == 1 && (paperCount >= 1 || emptyMapCount >= 1)
    }

    /**
     * One written book with one or more writable books counts as a copy. Two written books do not.
     */
    private fun isBookCloningRecipe(matrix: Array<ItemStack?>): Boolean {
         val writtenBookCount = matrix.count { it?.type == Material.WRITTEN_BOOK }
         val writableBookCount = matrix.count { it?.type == Material.WRITABLE_BOOK }

         return writtenBookCount == 1 && writableBookCount >= 1
    }

    private fun sendMessage(player: Player, message: String) {
        player.sendMessage(miniMessage.deserialize(message))
    }

    /**
     * The configured name is upper-cased and looked up as a sound constant. An unknown name logs a
     * warning instead of throwing, and the craft stays blocked.
     */
    private fun playBlockSound(player: Player) {
        if (config.soundEnabled) {
            try {
                val sound = Sound.valueOf(config.sound.uppercase())
                player.playSound(player.location, sound, 1f, 1f)
            } catch (e: IllegalArgumentException) {
                plugin.logger.warning("Неверное значение звука в конфигурации: ${config.sound}")
            }
        }
    }
}
