/*
 * Bootstraps the plugin: it publishes itself through a static accessor, creates two
 * persistent-data keys, then loads the configuration into package-level state before wiring up the
 * command and the listeners. The order matters because the command and the listeners read the
 * shared config, configManager and logger values, which stay uninitialized until onEnable assigns
 * them. A configuration failure disables the plugin and returns before anything is registered.
 */
package ru.cysara.anticlonetool

import java.io.File

import org.bukkit.NamespacedKey
import org.bukkit.plugin.java.JavaPlugin

import ru.cysara.anticlonetool.command.AntiCloneCommand
import ru.cysara.anticlonetool.command.AntiCloneTabCompleter
import ru.cysara.anticlonetool.config.ConfigurationManager
import ru.cysara.anticlonetool.config.PluginConfigurationException
import ru.cysara.anticlonetool.config.defaultConfig
import ru.cysara.anticlonetool.listener.CrafterListener
import ru.cysara.anticlonetool.listener.CraftingListener
import ru.cysara.anticlonetool.listener.InventoryListener
import ru.cysara.anticlonetool.listener.MovementListener
import ru.cysara.anticlonetool.metrics.MetricsLite
// Aliases avoid clashing with JavaPlugin's own config and logger members
import ru.cysara.anticlonetool.config as pluginConfig
import ru.cysara.anticlonetool.logger as pluginLogger

class AntiCloneTool : JavaPlugin() {

    /**
     * Both keys are built from this plugin, so reading either before onEnable throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lockKey: NamespacedKey
    lateinit var lockedByKey: NamespacedKey

    companion object {
        private var tool: AntiCloneTool? = null
        /**
         * Throws IllegalStateException when called before onEnable has stored the instance.
         */
        fun getInstance(): AntiCloneTool {
            return tool ?: throw IllegalStateException("Plugin not initialized")
        }
    }

    override fun onEnable() {
        tool = this
        
        lockKey = NamespacedKey(this, "locked")
        lockedByKey = NamespacedKey(this, "locked_by")

        // bStats
        pluginLogger = logger
        MetricsLite(this, 23527)

        // Config
        val configFile = File("$dataFolder/config.yml")
        // The manager is kept in shared state because the reload command later reuses this same
        // instance to reread the file.
        configManager = ConfigurationManager(configFile, dataFolder, defaultConfig)
        
        try {
            // If loading throws, the shared config stays unassigned, so the early return stops
            // listeners that would read it from being registered.
            pluginConfig = configManager.loadOrCreateConfig()
        } catch (e: PluginConfigurationException) {
            logger.severe("Critical error loading configuration: ${e.message}")
            server.pluginManager.disablePlugin(this)
            return
        }


        // Commands
        // getCommand returns null when the command is not declared in plugin.yml. In that case
        // both lines are skipped without any error.
        getCommand("anticlonetool")?.setExecutor(AntiCloneCommand())
        getCommand("anticlonetool")?.tabCompleter = AntiCloneTabCompleter()

        // Listeners
        server.pluginManager.registerEvents(CraftingListener(this), this)
        server.pluginManager.registerEvents(InventoryListener(), this)
        server.pluginManager.registerEvents(MovementListener(), this) // Для отслеживания перемещения предметов
        server.pluginManager.registerEvents(CrafterListener(), this) // Для блоков Crafter

    }
}
