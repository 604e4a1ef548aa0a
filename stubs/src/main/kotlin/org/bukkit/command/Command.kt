// Stand-in for the Paper API (org.bukkit.command): commands, their executors and senders.
package org.bukkit.command

import net.kyori.adventure.text.Component

open class Command(val name: String)

class PluginCommand(name: String) : Command(name) {
    internal var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    /**
     * Null is stored as given; Bukkit's PluginCommand falls back to the owning plugin as executor.
     */
    fun setExecutor(executor: CommandExecutor?) {
        this.executor = executor
    }
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String>?
}

interface CommandSender {
    val name: String
    fun hasPermission(name: String): Boolean
    fun sendMessage(message: Component)
}
