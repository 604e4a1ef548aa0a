package ru.cysara.anticlonetool.config

/**
 * Any failure to read or write the configuration; the plugin disables itself or keeps the old
 * config when it is thrown.
 */
class PluginConfigurationException(message: String, cause: Throwable? = null) : Exception(message, cause)
