/*
 * Drives the plug-in through StandIn with console lines and checks every printed line in order:
 * messages as "[sender] text", log records as "[AntiCloneTool] LEVEL: text", and the inspect and
 * tab verdicts. Each test starts from a fresh temporary server folder, which holds a config only
 * when StandIn is given one. The acting player and the plug-in's state carry over between play
 * calls within a test.
 */
package ru.cysara.anticlonetool

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CommandTest {
    @TempDir
    lateinit var root: File

    @Test
    fun `enabling writes the kebab-case config and starts bStats`() {
        val server = StandIn(root)
        // Nothing was printed at enable, so the defaults loaded with no warning.
        assertEquals(emptyList<String>(), server.play())
        val written = server.configFile.readText()
        assertTrue(written.startsWith("block-all-maps: false\n"), written)
        assertTrue(written.contains("\n  author-lore: \"<#ff0000>Author: {author}\"\n"), written)
        // A config file under plugins/bStats is taken as the sign that bStats started.
        assertTrue(File(root, "plugins/bStats/config.yml").isFile)
    }

    @Test
    fun `a legacy config is rewritten to kebab-case keeping its values`() {
        // Only two camelCase keys are seeded; both must come back under kebab-case names with
        // their values.
        val server = StandIn(root, "blockAllMaps: true\nmessages:\n  mapLocked: \"<red>No copies\"\n")
        val written = server.configFile.readText()
        assertTrue(written.contains("block-all-maps: true\n") && written.contains("  map-locked: \"<red>No copies\"\n"), written)
        assertTrue(!written.contains("blockAllMaps") && !written.contains("mapLocked"), written)
    }

    @Test
    fun `a message that is not a string disables the plug-in`() {
        val server = StandIn(root, "messages:\n  usage: 5\n")
        assertEquals(
            listOf(
                "[AntiCloneTool] SEVERE: Critical error loading configuration: Invalid configuration value: messages.usage is not a string",
                "[Alice] Unknown command: anticlonetool"
            ),
            server.play("player Alice", "/anticlonetool")
        )
    }

    @Test
    fun `lock marks the held item once, for players only`() {
        val server = StandIn(root)
        // "LOCK" still finds the subcommand, and inspect lists the appended lore and then the keys
        // in the order they were set. The last line has no slash, so it runs from the console.
        assertEquals(
            listOf(
                "[Alice] Item locked successfully!",
                "WRITTEN_BOOK", "  lore: Cannot be copied", "  lore: Author: Alice",
                "  key: anticlonetool:locked", "  key: anticlonetool:locked_by",
                "[Alice] This item is already locked!",
                "[Alice] You must hold a smithing template, a map or a written book in your hand!",
                "[console] This command can only be used by a player!"
            ),
            server.play(
                "player Alice", "hold WRITTEN_BOOK", "/anticlonetool lock", "inspect", "/anticlonetool LOCK",
                "hold STONE", "/anticlonetool lock", "anticlonetool lock"
            )
        )
    }

    @Test
    fun `a type with locking switched off is not locked`() {
        val server = StandIn(root)
        server.set("lock-books-enabled", "false")
        // The output of set's reload is dropped, so the refusal comes first and inspect shows the
        // book bare.
        assertEquals(
            listOf("[Alice] Book locking is disabled!", "WRITTEN_BOOK"),
            server.play("player Alice", "hold WRITTEN_BOOK", "/anticlonetool lock", "inspect")
        )
    }

    @Test
    fun `unlock is for the locker or an op`() {
        val server = StandIn(root)
        // Root is op from the start, and give moves the held item to another player and empties
        // the giver's hand. After Alice's unlock, inspect shows the map with no lore or keys.
        assertEquals(
            listOf(
                "[Alice] Item locked successfully!",
                "[Bob] You cannot unlock this item!",
                "[Alice] Item unlocked successfully!", "FILLED_MAP",
                "[Alice] This item is not locked!",
                "[Alice] Item locked successfully!",
                "[Root] Item unlocked successfully!"
            ),
            server.play(
                "player Bob", "player Root op", "player Alice", "hold FILLED_MAP", "/anticlonetool lock",
                "give Bob", "player Bob", "/anticlonetool unlock", "give Alice",
                "player Alice", "/anticlonetool unlock", "inspect", "/anticlonetool unlock",
                "/anticlonetool lock", "give Root", "player Root", "/anticlonetool unlock"
            )
        )
    }

    @Test
    fun `without a known subcommand the usage answers`() {
        val usage = "[Alice] Usage: /anticlonetool lock/unlock/reload"
        assertEquals(listOf(usage, usage), StandIn(root).play("player Alice", "/anticlonetool", "/anticlonetool foo"))
    }

    @Test
    fun `reload is for ops and keeps the old config when the new one is invalid`() {
        val server = StandIn(root)
        // Changing the reply in the file before reloading shows that reload really reads the file
        // again.
        server.configFile.writeText(server.configFile.readText().replace("Reloaded successfully", "Read again"))
        assertEquals(
            listOf("[Alice] You do not have permission to perform this operation.", "[Root] Read again"),
            server.play("player Alice", "/anticlonetool reload", "player Root op", "/anticlonetool reload")
        )
        server.configFile.writeText(
            server.configFile.readText().replace("Usage: /anticlonetool", "Try: /anticlonetool")
                .replace(Regex("failed-reload: .*"), "failed-reload: [1]")
        )
        // The failed reload still answers with the old failed-reload text, and the usage keeps
        // "Usage:" rather than "Try:", so the old config stays in use. Root is still the acting
        // player.
        assertEquals(
            listOf(
                "[AntiCloneTool] SEVERE: Critical error loading configuration: Invalid configuration value: messages.failed-reload is not a string",
                "[Root] Failed to reload config",
                "[Root] Usage: /anticlonetool lock/unlock/reload"
            ),
            server.play("/anticlonetool reload", "/anticlonetool")
        )
    }

    @Test
    fun `tab completes the first argument`() {
        // Each line ends at the cursor, so a trailing space gives an empty last word.
        assertEquals(
            listOf("tab: lock, unlock, reload", "tab: unlock", "tab: "),
            StandIn(root).play("player Alice", "tab /anticlonetool ", "tab /anticlonetool U", "tab /anticlonetool lock ")
        )
    }
}
