/*
 * Holds every plugin setting in one value: seven boolean switches, the sound name as plain text,
 * and the message texts grouped in a MessagesSchem.
 */
package ru.cysara.anticlonetool.config

data class ConfigSchem(
    val blockAllMaps: Boolean,
    val blockAllTemplates: Boolean,
    val blockAllBooks: Boolean,
    val lockMapEnabled: Boolean,
    val lockTemplatesEnabled: Boolean,
    val lockBooksEnabled: Boolean,
    val soundEnabled: Boolean,
    val sound: String,
    val messages: MessagesSchem
)
