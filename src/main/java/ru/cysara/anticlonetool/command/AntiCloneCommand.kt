/*
 * Handles the lock, unlock and reload subcommands, reading its messages and feature switches from
 * the shared config. Lock and unlock act only on the item in the player's main hand. They check
 * the sender, the item type, the meta and the permission in that order, then let ItemLocker change
 * the meta, which is written back to the stack. Reload replaces the shared config through
 * configManager.
 */
package ru.cysara.anticlonetool.command

import net.kyori.adventure.text.minimessage.MiniMessage

import org.bukkit.Material
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

import ru.cysara.anticlonetool.config.PluginConfigurationException
import ru.cysara.anticlonetool.config
import ru.cysara.anticlonetool.configManager
import ru.cysara.anticlonetool.logger
import ru.cysara.anticlonetool.util.ItemLocker

class AntiCloneCommand : CommandExecutor {
    private val miniMessage = MiniMessage.miniMessage()

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // With no arguments, the usage message is sent instead of failing.
        if (args.isEmpty()) {
            sendMessage(sender, config.messages.usage)
            return true
        }

        // Subcommand names are matched case-insensitively, so "LOCK" behaves like "lock".
        when (args[0].lowercase()) {
            "unlock" -> {
                if (sender !is Player) {
                    sendMessage(sender, config.messages.onlyPlayers)
                    return true
                }

                val item = sender.inventory.itemInMainHand

                // An empty hand also fails here, because air matches none of the accepted types.
                if (!isTemplateMapOrBook(item)) {
                    sendMessage(sender, config.messages.mustHoldItem)
                    return true
                }

                // A null meta ends the command silently, without sending any message.
                val meta = item.itemMeta ?: return true

                if (!sender.hasPermission("anticlonetool.unlock")) {
                    sendMessage(sender, config.messages.noPermission)
                    return true
                }

                if (ItemLocker.isLocked(item)) {
                    if (ItemLocker.canUnlock(item, sender.name, sender)) {
                        ItemLocker.unlockItem(meta)
                        // Bukkit's getItemMeta hands out a copy, so the unlock only takes effect
                        // once the meta is set back on the stack.
                        item.itemMeta = meta
                        sendMessage(sender, config.messages.unlocked)
                    } else {
                        sendMessage(sender, config.messages.cannotUnlock)
                    }
                } else {
                    sendMessage(sender, config.messages.notLocked)
                }
            }

            "lock" -> {
                if (sender !is Player) {
                    sendMessage(sender, config.messages.onlyPlayers)
                    return true
                }

                val item = sender.inventory.itemInMainHand

                if (!isTemplateMapOrBook(item)) {
                    sendMessage(sender, config.messages.mustHoldItem)
                    return true
                }

                val meta = item.itemMeta ?: return true

                if (!sender.hasPermission("anticlonetool.lock")) {
                    sendMessage(sender, config.messages.noPermission)
                    return true
                }

                // Each item kind has its own switch, and these switches are checked before the
                // locked state. For example, a filled map with lockMapEnabled false gets
                // mapLockDisabled even if it is already locked.
                if (item.type == Material.FILLED_MAP && !config.lockMapEnabled) {
                    sendMessage(sender, config.messages.mapLockDisabled)
                    return true
                }

                if (isSmithingTemplate(item) && !config.lockTemplatesEnabled) {
                    sendMessage(sender, config.messages.templateLockDisabled)
                    return true
                }

                if (item.type == Material.WRITTEN_BOOK && !config.lockBooksEnabled) {
                    sendMessage(sender, config.messages.bookLockDisabled)
                    return true
                }

                if (ItemLocker.isLocked(item)) {
                    sendMessage(sender, config.messages.alreadyLocked)
                } else {
                    // The sender's name is passed along with the meta, and the next line writes
                    // the changed copy back.
                    ItemLocker.lockItem(meta, sender.name)
                    item.itemMeta = meta
                    sendMessage(sender, config.messages.locked)
                }
            }

            "reload" -> {
                if (sender.hasPermission("anticlonetool.reload")) {
                    try {
                        // If loading throws, config keeps its previous value, so the failure
                        // message is still read from the old configuration.
                        config = configManager.loadOrCreateConfig()
                    } catch (e: PluginConfigurationException) {
                        logger.severe("Critical error loading configuration: ${e.message}")
                        sendMessage(sender, config.messages.failedReload)
                        return true
                    }
                    sendMessage(sender, config.messages.successReload)
                } else {
                    sendMessage(sender, config.messages.noPermission)
                }
                return true
            }

            else -> {
                sendMessage(sender, config.messages.usage)
                return true
            }
        }

        // Lock and unlock reach this line after leaving the when without returning. Returning true
        // stops Bukkit from printing the command's usage text.
        return true
    }

    private fun isTemplateMapOrBook(item: ItemStack): Boolean {
        return item.type == Material.FILLED_MAP ||
                item.type == Material.WRITTEN_BOOK ||
                isSmithingTemplate(item)
    }

    private fun isSmithingTemplate(item: ItemStack): Boolean {
        // The check matches the material name's suffix, so every smithing template material counts
        // without being listed one by one.
        return item.type.toString().endsWith("_SMITHING_TEMPLATE")
    }

    private fun sendMessage(sender: CommandSender, message: String) {
        // Config strings are parsed as MiniMessage markup, so their tags become formatting.
        sender.sendMessage(miniMessage.deserialize(message))
    }
}
