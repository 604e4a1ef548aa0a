/*
 * Holds the configuration, its manager and the logger, which AntiCloneTool.onEnable assigns before
 * use.
 */
@file:JvmName("AntiCloneToolKt")

package ru.cysara.anticlonetool

import java.util.logging.Logger

import ru.cysara.anticlonetool.config.ConfigSchem
import ru.cysara.anticlonetool.config.ConfigurationManager

lateinit var config: ConfigSchem
lateinit var configManager: ConfigurationManager
lateinit var logger: Logger
