/*
 * Checks that crafting tables, cartography tables, crafters and hoppers refuse locked items, and
 * that the block-all switches refuse unlocked items of their type as well. Each test first has
 * Alice lock a held item. In a grid, "hand" is a copy of that item with its lock, while "hold"
 * swaps in a fresh unlocked one.
 */
package ru.cysara.anticlonetool

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CopyProtectionTest {
    @TempDir
    lateinit var root: File

    private val mapLocked = listOf("[Alice] This map cannot be copied, it is locked!", "[Alice] sound ENTITY_VILLAGER_NO", "blocked")

    /**
     * Settings are applied, each with a reload, before the lock. Each play call clears the printed
     * lines, so a test sees only its own output.
     */
    private fun aliceWithLocked(material: String, vararg settings: Pair<String, String>) = StandIn(root).apply {
        settings.forEach { (key, value) -> set(key, value) }
        play("player Alice", "hold $material", "/anticlonetool lock")
    }

    @Test
    fun `a crafting table does not copy a locked map`() {
        val server = aliceWithLocked("FILLED_MAP")
        assertEquals(mapLocked, server.play("craft hand PAPER"))
        assertEquals(listOf("crafted"), server.play("hold FILLED_MAP", "craft hand PAPER"))
    }

    @Test
    fun `only one filled map with paper or an empty map is a map clone`() {
        val server = aliceWithLocked("FILLED_MAP", "block-all-maps" to "true")
        // Two locked maps with paper are not a map clone, so only the general refusal of locked
        // ingredients applies.
        assertEquals(
            listOf("[Alice] You cannot use a locked item in crafting!", "[Alice] sound ENTITY_VILLAGER_NO", "blocked"),
            server.play("craft hand - hand PAPER")
        )
        assertEquals(listOf("crafted"), server.play("hold FILLED_MAP", "craft hand hand PAPER"))
        // The held map is unlocked by now, but with block-all-maps on, a filled map with an empty
        // map is still refused as a clone.
        assertEquals(mapLocked, server.play("craft - hand MAP"))
    }

    @Test
    fun `books are blocked when locked, or all of them`() {
        val server = aliceWithLocked("WRITTEN_BOOK")
        val bookLocked = listOf("[Alice] This book cannot be copied, it is locked!", "[Alice] sound ENTITY_VILLAGER_NO", "blocked")
        assertEquals(bookLocked, server.play("craft hand WRITABLE_BOOK"))
        server.set("block-all-books", "true")
        // The held book is unlocked and the result is the writable book, so the written book in
        // the grid triggers block-all-books.
        assertEquals(bookLocked, server.play("hold WRITTEN_BOOK", "craft WRITABLE_BOOK hand"))
    }

    @Test
    fun `with all templates blocked a template blocks any grid, before the map check`() {
        val server = aliceWithLocked("FILLED_MAP", "block-all-templates" to "true", "sound-enabled" to "false")
        // The locked map comes first, yet the template message wins, and no sound line follows
        // because sound is off.
        assertEquals(
            listOf("[Alice] This template cannot be copied, it is locked!", "blocked"),
            server.play("craft hand PAPER NETHERITE_UPGRADE_SMITHING_TEMPLATE")
        )
    }

    @Test
    fun `an unknown sound is logged and the craft still blocked`() {
        val server = aliceWithLocked("FILLED_MAP", "sound" to "\"NO_SUCH_SOUND\"")
        // The warning takes the sound's place between the message and the verdict.
        assertEquals(
            listOf(mapLocked[0], "[AntiCloneTool] WARNING: Неверное значение звука в конфигурации: NO_SUCH_SOUND", "blocked"),
            server.play("craft hand PAPER")
        )
    }

    @Test
    fun `a cartography table does not hand out a locked map, nor any with all maps blocked`() {
        val server = aliceWithLocked("FILLED_MAP")
        assertEquals(mapLocked, server.play("take cartography"))
        assertEquals(listOf("taken"), server.play("hold FILLED_MAP", "take cartography"))
        server.set("block-all-maps", "true")
        assertEquals(mapLocked, server.play("take cartography"))
    }

    @Test
    fun `a crafter neither crafts nor gives out locked items or blocked types, and hoppers do not move them`() {
        val server = aliceWithLocked("NETHERITE_UPGRADE_SMITHING_TEMPLATE")
        assertEquals(
            listOf("blocked", "blocked", "blocked", "blocked; the crafter holds 0 stack(s)", "blocked; the crafter holds 0 stack(s)"),
            server.play("crafter hand DIAMOND NETHERRACK", "crafter DIAMOND hand NETHERRACK", "take crafter", "hopper in", "hopper out")
        )
        assertEquals(
            listOf("crafted", "taken", "moved; the crafter holds 1 stack(s)", "moved; the crafter holds 0 stack(s)"),
            server.play("hold NETHERITE_UPGRADE_SMITHING_TEMPLATE", "crafter hand DIAMOND NETHERRACK", "take crafter", "hopper in", "hopper out")
        )
        server.set("block-all-templates", "true")
        server.set("block-all-maps", "true")
        assertEquals(
            listOf("blocked", "blocked", "blocked"),
            server.play("take crafter", "crafter hand DIAMOND NETHERRACK", "hold FILLED_MAP", "crafter hand PAPER")
        )
    }
}
