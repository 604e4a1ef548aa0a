package ru.cysara.anticlonetool.util

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage

object MessageUtil {
    private val miniMessage = MiniMessage.miniMessage()

    /**
     * Parses MiniMessage markup, such as the messages in config, into a component.
     */
    fun stringToComponent(message: String): Component {
        return miniMessage.deserialize(message)
    }
}
