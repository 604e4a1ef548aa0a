// Stand-in for the Paper API (org.bukkit): only the members that AntiCloneTool, bStats and the
// stand-in server call. The real API is published only on Paper's own site.
package org.bukkit

import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginManager

enum class Material {
    AIR, STONE, PAPER, MAP, FILLED_MAP, WRITABLE_BOOK, WRITTEN_BOOK,
    DIAMOND, NETHERRACK, NETHERITE_UPGRADE_SMITHING_TEMPLATE
}

enum class Sound { ENTITY_VILLAGER_NO, BLOCK_ANVIL_LAND }

data class NamespacedKey(val namespace: String, val key: String) {
    constructor(plugin: Plugin, key: String) : this(plugin.name.lowercase(), key)

    override fun toString() = "$namespace:$key"
}

class Location

interface Server {
    val pluginManager: PluginManager
}
