/*
 * Completes the plug-in's subcommands for the first argument from the prefix typed so far.
 */
package ru.cysara.anticlonetool.command

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter

class AntiCloneTabCompleter : TabCompleter {
    private val subcommands = listOf("lock", "unlock", "reload")

    /**
     * Only the first argument is completed, matched case-insensitively like AntiCloneCommand.
     */
    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String> {
        // An empty first argument matches all three; a second word, even an empty one, gets no
        // completions.
        if (args.size != 1) return emptyList()
        return subcommands.filter { it.startsWith(args[0], ignoreCase = true) }
    }
}
