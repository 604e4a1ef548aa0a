/*
 * Turns the plugin's YAML configuration file into a ConfigSchem, filling each setting from its
 * hyphenated key, else its older camelCase key, else the supplied defaults. loadOrCreateConfig
 * drives the flow: it ensures the data folder exists, parses the file if there is one, and builds
 * the object through toConfig and its value helpers. When the file is missing or not in canonical
 * form, it writes the object back through toYaml. The two path lists in the companion decide
 * whether that rewrite happens, so they must stay in step with the keys used in toConfig and
 * toYaml. Every failure along the way surfaces as a PluginConfigurationException.
 */
package ru.cysara.anticlonetool.config

import java.io.File
import java.io.IOException
import org.bukkit.configuration.InvalidConfigurationException
import org.bukkit.configuration.file.YamlConfiguration

/**
 * defaultConfig supplies a fallback for each field, so a file that has only some of the keys still
 * yields a complete ConfigSchem.
 */
class ConfigurationManager(
    private val configFile: File,
    private val dataFolder: File,
    private val defaultConfig: ConfigSchem
) {
    /**
     * Returns the settings in effect and may create or overwrite configFile as a side effect; when
     * no file exists, the defaults are both returned and written.
     */
    fun loadOrCreateConfig(): ConfigSchem {
        return try {
            // The folder is created before any read or write; if it is absent and mkdirs fails,
            // nothing else is attempted.
            if (!dataFolder.exists() && !dataFolder.mkdirs()) {
                throw PluginConfigurationException(
                    "Unable to create plugin data folder: ${dataFolder.absolutePath}"
                )
            }
            // With no file, an empty YamlConfiguration is used, so toConfig falls through to the
            // defaults for every key.
            val yaml = if (configFile.exists()) YamlConfiguration().apply { load(configFile) } else YamlConfiguration()
            val loadedConfig = yaml.toConfig()
            // The rewrite writes loadedConfig, so values read from legacy keys are carried over
            // under canonical keys; keys or comments that the schema does not know are not written
            // back.
            if (!configFile.exists() || yaml.needsRewrite()) {
                saveConfig(loadedConfig)
            }
            loadedConfig
        } catch (e: IOException) {
            // Comes from load when the file cannot be read, or from writeText when the rewrite
            // cannot be saved.
            throw PluginConfigurationException("Unable to read or save configuration", e)
        } catch (e: InvalidConfigurationException) {
            // A file that does not parse is left as it is, and none of its settings are replaced.
            throw PluginConfigurationException("Invalid configuration file: ${e.message}", e)
        } catch (e: IllegalArgumentException) {
            // Raised by stringValue when a key is present but getString gives no string for it.
            throw PluginConfigurationException("Invalid configuration value: ${e.message}", e)
        }
    }

    // Rewrite when a canonical key is missing or a legacy key is still present
    private fun YamlConfiguration.needsRewrite(): Boolean {
        // Example: a file whose only key is soundEnabled: false lacks every canonical path and
        // also holds a legacy one, so it is rewritten with sound-enabled: false and every other
        // key at its default.
        return canonicalPaths.any { !contains(it) } || legacyPaths.any { contains(it) }
    }

    /**
     * writeText replaces the whole file, encoded as UTF-8, and is only called from
     * loadOrCreateConfig after the folder check.
     */
    private fun saveConfig(config: ConfigSchem) {
        configFile.writeText(text = config.toYaml(), charset = Charsets.UTF_8)
    }

    /**
     * Each field is read with its canonical key first and its legacy key second, so when a file
     * holds both, the canonical value wins and the legacy one is dropped at the rewrite.
     */
    private fun YamlConfiguration.toConfig(): ConfigSchem {
        return ConfigSchem(
            blockAllMaps = booleanValue("block-all-maps", "blockAllMaps", defaultConfig.blockAllMaps),
            blockAllTemplates = booleanValue(
                "block-all-templates",
                "blockAllTemplates",
                defaultConfig.blockAllTemplates
            ),
            blockAllBooks = booleanValue("block-all-books", "blockAllBooks", defaultConfig.blockAllBooks),
            lockMapEnabled = booleanValue("lock-map-enabled", "lockMapEnabled", defaultConfig.lockMapEnabled),
            lockTemplatesEnabled = booleanValue(
                "lock-templates-enabled",
                "lockTemplatesEnabled",
                defaultConfig.lockTemplatesEnabled
            ),
            lockBooksEnabled = booleanValue("lock-books-enabled", "lockBooksEnabled", defaultConfig.lockBooksEnabled),
            soundEnabled = booleanValue("sound-enabled", "soundEnabled", defaultConfig.soundEnabled),
            sound = stringValue("sound", "sound", defaultConfig.sound),
            messages = MessagesSchem(
                onlyPlayers = message("only-players", "onlyPlayers", defaultConfig.messages.onlyPlayers),
                usage = message("usage", "usage", defaultConfig.messages.usage),
                successReload = message("success-reload", "successReload", defaultConfig.messages.successReload),
                failedReload = message("failed-reload", "failedReload", defaultConfig.messages.failedReload),
                mustHoldItem = message("must-hold-item", "mustHoldItem", defaultConfig.messages.mustHoldItem),
                alreadyLocked = message("already-locked", "alreadyLocked", defaultConfig.messages.alreadyLocked),
                locked = message("locked", "locked", defaultConfig.messages.locked),
                notLocked = message("not-locked", "notLocked", defaultConfig.messages.notLocked),
                cannotUnlock = message("cannot-unlock", "cannotUnlock", defaultConfig.messages.cannotUnlock),
                unlocked = message("unlocked", "unlocked", defaultConfig.messages.unlocked),
                mapLocked = message("map-locked", "mapLocked", defaultConfig.messages.mapLocked),
                templateLocked = message("template-locked", "templateLocked", defaultConfig.messages.templateLocked),
                bookLocked = message("book-locked", "bookLocked", defaultConfig.messages.bookLocked),
                mapLockDisabled = message("map-lock-disabled", "mapLockDisabled", defaultConfig.messages.mapLockDisabled),
                templateLockDisabled = message(
                    "template-lock-disabled",
                    "templateLockDisabled",
                    defaultConfig.messages.templateLockDisabled
                ),
                bookLockDisabled = message(
                    "book-lock-disabled",
                    "bookLockDisabled",
                    defaultConfig.messages.bookLockDisabled
                ),
                lockedLore = message("locked-lore", "lockedLore", defaultConfig.messages.lockedLore),
                authorLore = message("author-lore", "authorLore", defaultConfig.messages.authorLore),
                cannotCraftLockedItem = message(
                    "cannot-craft-locked-item",
                    "cannotCraftLockedItem",
                    defaultConfig.messages.cannotCraftLockedItem
                ),
                noPermission = message("no-permission", "noPermission", defaultConfig.messages.noPermission)
            )
        )
    }

    /**
     * Keys are looked up in order: path, then legacyPath, then defaultValue. defaultValue is used
     * only when neither key exists in the file.
     */
    private fun YamlConfiguration.booleanValue(path: String, legacyPath: String, defaultValue: Boolean): Boolean {
        return when {
            contains(path) -> getBoolean(path)
            contains(legacyPath) -> getBoolean(legacyPath)
            else -> defaultValue
        }
    }

    /**
     * Uses the same lookup order as booleanValue, but a present key whose getString result is null
     * is an error rather than a reason to use the default, so loadOrCreateConfig fails instead of
     * quietly falling back.
     */
    private fun YamlConfiguration.stringValue(path: String, legacyPath: String, defaultValue: String): String {
        return when {
            contains(path) -> getString(path)
                ?: throw IllegalArgumentException("$path is not a string")
            contains(legacyPath) -> getString(legacyPath)
                ?: throw IllegalArgumentException("$legacyPath is not a string")
            else -> defaultValue
        }
    }

    /**
     * Both keys sit under the messages section; for example, message("only-players",
     * "onlyPlayers", d) reads messages.only-players, then messages.onlyPlayers, then d.
     */
    private fun YamlConfiguration.message(path: String, legacyPath: String, defaultValue: String): String {
        return stringValue("messages.$path", "messages.$legacyPath", defaultValue)
    }

    /**
     * Writes exactly the keys in canonicalPaths and no legacy key, so a file produced here makes
     * needsRewrite false on the next load.
     */
    private fun ConfigSchem.toYaml(): String = buildString {
        appendBoolean("block-all-maps", blockAllMaps)
        appendBoolean("block-all-templates", blockAllTemplates)
        appendBoolean("block-all-books", blockAllBooks)
        appendBoolean("lock-map-enabled", lockMapEnabled)
        appendBoolean("lock-templates-enabled", lockTemplatesEnabled)
        appendBoolean("lock-books-enabled", lockBooksEnabled)
        appendBoolean("sound-enabled", soundEnabled)
        appendString("sound", sound)
        appendLine("messages:")
        appendMessage("only-players", messages.onlyPlayers)
        appendMessage("usage", messages.usage)
        appendMessage("success-reload", messages.successReload)
        appendMessage("failed-reload", messages.failedReload)
        appendMessage("must-hold-item", messages.mustHoldItem)
        appendMessage("already-locked", messages.alreadyLocked)
        appendMessage("locked", messages.locked)
        appendMessage("not-locked", messages.notLocked)
        appendMessage("cannot-unlock", messages.cannotUnlock)
        appendMessage("unlocked", messages.unlocked)
        appendMessage("map-locked", messages.mapLocked)
        appendMessage("template-locked", messages.templateLocked)
        appendMessage("book-locked", messages.bookLocked)
        appendMessage("map-lock-disabled", messages.mapLockDisabled)
        appendMessage("template-lock-disabled", messages.templateLockDisabled)
        appendMessage("book-lock-disabled", messages.bookLockDisabled)
        appendMessage("locked-lore", messages.lockedLore)
        appendMessage("author-lore", messages.authorLore)
        appendMessage("cannot-craft-locked-item", messages.cannotCraftLockedItem)
        appendMessage("no-permission", messages.noPermission)
    }

    private fun StringBuilder.appendBoolean(path: String, value: Boolean) {
        // Booleans are written bare, e.g. sound-enabled: true, which YAML reads back as a boolean.
        appendLine("$path: $value")
    }

    private fun StringBuilder.appendString(path: String, value: String) {
        appendLine("$path: ${value.yamlQuoted()}")
    }

    /**
     * The two-space indent nests each key under the messages: header written by toYaml, e.g. two
     * spaces followed by usage: "<yellow>Usage: /anticlonetool lock/unlock/reload".
     */
    private fun StringBuilder.appendMessage(path: String, value: String) {
        appendLine("  $path: ${value.yamlQuoted()}")
    }

    /**
     * Wraps the value in double quotes so that text YAML would otherwise read as syntax, such as
     * ': ' or ' #', stays part of the string.
     */
    private fun String.yamlQuoted(): String {
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added for each quote would itself be doubled. Example: a"b\ becomes a\"b\\ and is
        // written as "a\"b\\".
        val escaped = replace("\\", "\\\\").replace("\"", "\\\"")
        return "\"$escaped\""
    }

    companion object {
        /**
         * Lists every key toYaml writes, 8 top-level and 20 under messages; needsRewrite triggers
         * a rewrite when any of them is absent.
         */
        private val canonicalPaths = listOf(
            "block-all-maps",
            "block-all-templates",
            "block-all-books",
            "lock-map-enabled",
            "lock-templates-enabled",
            "lock-books-enabled",
            "sound-enabled",
            "sound",
            "messages.only-players",
            "messages.usage",
            "messages.success-reload",
            "messages.failed-reload",
            "messages.must-hold-item",
            "messages.already-locked",
            "messages.locked",
            "messages.not-locked",
            "messages.cannot-unlock",
            "messages.unlocked",
            "messages.map-locked",
            "messages.template-locked",
            "messages.book-locked",
            "messages.map-lock-disabled",
            "messages.template-lock-disabled",
            "messages.book-lock-disabled",
            "messages.locked-lore",
            "messages.author-lore",
            "messages.cannot-craft-locked-item",
            "messages.no-permission"
        )

        /**
         * Only legacy keys that differ from their canonical form are listed; sound,
         * messages.usage, messages.locked and messages.unlocked are the same in both forms, and
         * listing them would make every load rewrite the file.
         */
        private val legacyPaths = listOf(
            "blockAllMaps",
            "blockAllTemplates",
            "blockAllBooks",
            "lockMapEnabled",
            "lockTemplatesEnabled",
            "lockBooksEnabled",
            "soundEnabled",
            "messages.onlyPlayers",
            "messages.successReload",
            "messages.failedReload",
            "messages.mustHoldItem",
            "messages.alreadyLocked",
            "messages.notLocked",
            "messages.cannotUnlock",
            "messages.mapLocked",
            "messages.templateLocked",
            "messages.bookLocked",
            "messages.mapLockDisabled",
            "messages.templateLockDisabled",
            "messages.bookLockDisabled",
            "messages.lockedLore",
            "messages.authorLore",
            "messages.cannotCraftLockedItem",
            "messages.noPermission"
        )
    }
}
