package ru.cysara.anticlonetool

import java.io.File
import standin.StandInServer

/**
 * The plug-in in the stand-in server, enabled from the test class path as a server enables it,
 * optionally over a config file written first.
 */
class StandIn(root: File, config: String? = null) {
    val configFile = File(root, "plugins/AntiCloneTool/config.yml")
    private val printed = mutableListOf<String>()
    private val server = StandInServer(root) { printed += it }

    init {
        config?.let { configFile.parentFile.mkdirs(); configFile.writeText(it) }
        server.enable(StandIn::class.java.classLoader)
    }

    /** Runs console lines; returns what was printed since the last call. */
    fun play(vararg lines: String): List<String> {
        lines.forEach(server::execute)
        return printed.toList().also { printed.clear() }
    }

    /** Sets a key in the config file, then reloads it from the console. */
    fun set(key: String, value: String): List<String> {
        configFile.writeText(configFile.readText().replace(Regex("(?m)^(\\s*$key:).*$"), "$1 $value"))
        return play("anticlonetool reload")
    }
}
