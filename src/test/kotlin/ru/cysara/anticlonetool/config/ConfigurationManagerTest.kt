/*
 * Exercises ConfigurationManager on a temporary folder: migration from legacy keys, when it
 * rewrites the file, escaping on save, and failure on YAML that does not parse.
 */
package ru.cysara.anticlonetool.config

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigurationManagerTest {
    @TempDir
    lateinit var folder: File

    private val file get() = File(folder, "config.yml")

    /**
     * A new manager is made for each call, so each load reads the file afresh.
     */
    private fun load(defaults: ConfigSchem = defaultConfig) = ConfigurationManager(file, folder, defaults).loadOrCreateConfig()

    @Test
    fun `the canonical key wins over the legacy one`() {
        // block-all-maps has both forms and keeps false; blockAllBooks has only the legacy form,
        // so its true is used.
        file.writeText("block-all-maps: false\nblockAllMaps: true\nblockAllBooks: true\nmessages:\n  mapLocked: \"old\"\n  map-locked: \"new\"\n")
        val loaded = load()
        assertEquals(listOf(false, true, "new"), listOf(loaded.blockAllMaps, loaded.blockAllBooks, loaded.messages.mapLocked))
    }

    @Test
    fun `the file is rewritten only when a key is missing or legacy`() {
        load()
        file.appendText("# kept\n")
        load()
        assertTrue(file.readText().endsWith("# kept\n"))
        // Deleting one key forces a rewrite, which drops the appended comment and restores the
        // key.
        file.writeText(file.readText().replace("  no-permission: \"<red>You do not have permission to perform this operation.\"\n", ""))
        load()
        assertFalse(file.readText().contains("# kept"))
        assertTrue(file.readText().contains("  no-permission: "))
    }

    @Test
    fun `quotes and backslashes survive a save and reload`() {
        val message = "<red>Say \"no\" to C:\\copies\\"
        // The first load writes these values as defaults; the second must read back the same
        // quotes and backslashes.
        val written = defaultConfig.copy(sound = "A\\\"B", messages = defaultConfig.messages.copy(locked = message))
        load(written)
        assertEquals(written, load())
    }

    @Test
    fun `a file that does not parse fails and is kept`() {
        val broken = "block-all-maps: true\nsound: [unclosed\n"
        file.writeText(broken)
        assertThrows(PluginConfigurationException::class.java) { load() }
        assertEquals(broken, file.readText())
    }
}
