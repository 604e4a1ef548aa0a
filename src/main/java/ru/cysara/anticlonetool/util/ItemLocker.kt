package ru.cysara.anticlonetool.util

import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.persistence.PersistentDataType

import ru.cysara.anticlonetool.AntiCloneTool
import ru.cysara.anticlonetool.config

/**
 * The lock lives in the item's persistent data: lockKey marks it, lockedByKey holds the locker's
 * name. The meta methods change only the meta, so callers assign it back to the item.
 */
object ItemLocker {

    fun isLocked(item: ItemStack): Boolean {
        val container = item.itemMeta?.persistentDataContainer ?: return false
        return container.has(AntiCloneTool.getInstance().lockKey, PersistentDataType.BYTE)
    }

    /**
     * Appends the locked-lore and author-lore lines after any lore already there.
     */
    fun lockItem(meta: ItemMeta, playerName: String) {
        val plugin = AntiCloneTool.getInstance()
        meta.persistentDataContainer.set(plugin.lockKey, PersistentDataType.BYTE, 1)
        meta.persistentDataContainer.set(plugin.lockedByKey, PersistentDataType.STRING, playerName)
        meta.lore(
            meta.lore().orEmpty() + listOf(
                MessageUtil.stringToComponent(config.messages.lockedLore),
                MessageUtil.stringToComponent(config.messages.authorLore.replace("{author}", playerName))
            )
        )
    }

    fun canUnlock(item: ItemStack, playerName: String, player: Player): Boolean {
        val container = item.itemMeta?.persistentDataContainer
        val lockedBy = container?.get(AntiCloneTool.getInstance().lockedByKey, PersistentDataType.STRING)
        return lockedBy == playerName || player.hasPermission("anticlonetool.unlock.others")
    }

    /**
     * Drops the two lines that lockItem appended last, so they go even after the lore messages in
     * config have changed.
     */
    fun unlockItem(meta: ItemMeta) {
        val plugin = AntiCloneTool.getInstance()
        meta.persistentDataContainer.remove(plugin.lockKey)
        meta.persistentDataContainer.remove(plugin.lockedByKey)
        meta.lore(meta.lore()?.dropLast(2)?.ifEmpty { null })
    }
}
