// Stand-in for the Paper API's JavaPlugin: the stand-in server sets it up, then enables it.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.command.PluginCommand
import org.bukkit.plugin.Plugin

abstract class JavaPlugin : Plugin {
    lateinit var server: Server
        internal set
    override lateinit var name: String
        internal set
    override lateinit var dataFolder: File
        internal set
    override lateinit var logger: Logger
        internal set
    override var isEnabled = false
        internal set

    /** The commands that plugin.yml declares, by name. */
    internal val commands = mutableMapOf<String, PluginCommand>()

    open fun onEnable() {}

    fun getCommand(name: String): PluginCommand? = commands[name]
}
