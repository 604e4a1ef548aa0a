// Stand-in for the Paper API's ItemMeta: persistent data and lore, as Paper's lore()/lore(list).
package org.bukkit.inventory.meta

import net.kyori.adventure.text.Component
import org.bukkit.persistence.PersistentDataContainer

data class ItemMeta(
    val persistentDataContainer: PersistentDataContainer = PersistentDataContainer(),
    private var loreLines: List<Component>? = null
) {
    fun lore(): List<Component>? = loreLines

    fun lore(lore: List<Component>?) {
        loreLines = lore?.toList()
    }

    fun clone() = ItemMeta(persistentDataContainer.clone(), loreLines)
}
