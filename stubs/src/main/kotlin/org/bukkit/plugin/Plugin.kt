// Stand-in for the Paper API (org.bukkit.plugin): a plug-in and the manager that registers its
// event handlers and calls them. Not the real server's code.
package org.bukkit.plugin

import java.io.File
import java.lang.reflect.Method
import java.util.logging.Logger
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

interface Plugin {
    val name: String
    val dataFolder: File
    val logger: Logger
    val isEnabled: Boolean
}

class PluginManager {
    private class Registration(val plugin: Plugin, val listener: Listener, val method: Method, val handler: EventHandler)

    private val registrations = mutableListOf<Registration>()

    fun registerEvents(listener: Listener, plugin: Plugin) {
        for (method in listener.javaClass.methods) {
            val handler = method.getAnnotation(EventHandler::class.java) ?: continue
            registrations += Registration(plugin, listener, method, handler)
        }
    }

    /** Calls every handler whose parameter takes the event, in priority order. */
    fun <T : Event> callEvent(event: T): T {
        val handlers = registrations.filter { it.method.parameterTypes.single().isInstance(event) }
        for (registration in handlers.sortedBy { it.handler.priority }) {
            if (registration.handler.ignoreCancelled && (event as? Cancellable)?.isCancelled == true) continue
            registration.method.invoke(registration.listener, event)
        }
        return event
    }

    fun disablePlugin(plugin: Plugin) {
        registrations.removeAll { it.plugin == plugin }
        (plugin as? JavaPlugin)?.isEnabled = false
    }
}
