// Stand-in for the Paper API's InvalidConfigurationException: a configuration file that does not parse.
package org.bukkit.configuration

class InvalidConfigurationException(message: String?, cause: Throwable? = null) : Exception(message, cause)
