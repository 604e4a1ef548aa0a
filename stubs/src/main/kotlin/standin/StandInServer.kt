// Stand-in for a Paper server, not the real one: it loads one plug-in, declares its commands and
// permission defaults, enables it, then turns console lines into the actions of players and blocks
// and the events a server fires for them. See the README for the verbs.
package standin

import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.net.URLClassLoader
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.Sound
import org.bukkit.block.Block
import org.bukkit.block.Crafter
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.event.block.CrafterCraftEvent
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryMoveItemEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.inventory.PrepareItemCraftEvent
import org.bukkit.inventory.CraftingInventory
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

/** `java -jar <server jar> <plug-in jar>`: runs the plug-in in the working folder, reading standard input. */
fun main(args: Array<String>) {
    val out = PrintStream(FileOutputStream(FileDescriptor.out), true, Charsets.UTF_8)
    val server = StandInServer(File(".")) { out.println(it) }
    server.enable(URLClassLoader(arrayOf(File(args[0]).toURI().toURL()), StandInServer::class.java.classLoader))
    server.run(System.`in`.bufferedReader())
}

class StandInServer(private val root: File, private val output: (String) -> Unit) : Server {
    override val pluginManager = PluginManager()
    private lateinit var plugin: JavaPlugin
    /** Permission name to whether every player has it; the others only ops have. */
    private val everyoneHas = mutableMapOf<String, Boolean>()
    private val players = mutableMapOf<String, StandInPlayer>()
    private var acting: StandInPlayer? = null
    private val plain = PlainTextComponentSerializer.plainText()

    private val console = object : CommandSender {
        override val name = "CONSOLE"
        override fun hasPermission(name: String) = true
        override fun sendMessage(message: Component) = output("[console] ${plain.serialize(message)}")
    }

    private inner class StandInPlayer(override val name: String) : Player {
        var op = false
        override val inventory = PlayerInventory()
        override val location = Location()
        override fun hasPermission(name: String) = op || everyoneHas[name] == true
        override fun sendMessage(message: Component) = output("[${this.name}] ${plain.serialize(message)}")
        override fun playSound(location: Location, sound: Sound, volume: Float, pitch: Float) = output("[$name] sound $sound")
    }

    /** Reads plugin.yml through the loader, creates the main class there and enables it. */
    @Suppress("UNCHECKED_CAST")
    fun enable(loader: ClassLoader) {
        val description = loader.getResourceAsStream("plugin.yml").use { Yaml().load<Map<String, Any?>>(it) }
        val name = description["name"] as String
        (description["permissions"] as? Map<String, Map<String, Any?>>)?.forEach { (permission, entry) ->
            everyoneHas[permission] = entry["default"] == true
        }
        plugin = loader.loadClass(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.name = name
        plugin.dataFolder = File(root, "plugins/$name")
        plugin.logger = Logger.getAnonymousLogger().apply {
            useParentHandlers = false
            addHandler(object : Handler() {
                override fun publish(record: LogRecord) = output("[$name] ${record.level}: ${record.message}")
                override fun flush() {}
                override fun close() {}
            })
        }
        (description["commands"] as? Map<String, Any?>)?.keys?.forEach { plugin.commands[it] = PluginCommand(it) }
        plugin.isEnabled = true
        plugin.onEnable()
    }

    /** Reads console lines until `stop` or the end of input, then disables the plug-in. */
    fun run(input: BufferedReader) {
        for (line in input.lineSequence()) {
            if (line.trim() == "stop") break
            execute(line)
        }
        pluginManager.disablePlugin(plugin)
    }

    fun execute(line: String) {
        val words = line.trim().split(Regex(" +"))
        try {
            when (words[0]) {
                "" -> {}
                "player" -> acting = players.getOrPut(words[1]) { StandInPlayer(words[1]) }.also {
                    if (words.getOrNull(2) == "op") it.op = true
                }
                "hold" -> player().inventory.itemInMainHand = ItemStack(Material.valueOf(words[1].uppercase()))
                "give" -> {
                    val giver = player()
                    checkNotNull(players[words[1]]) { "no player ${words[1]}" }.inventory.itemInMainHand = giver.inventory.itemInMainHand
                    giver.inventory.itemInMainHand = ItemStack(Material.AIR)
                }
                "inspect" -> inspect(player().inventory.itemInMainHand)
                "tab" -> tab(line.trimStart().removePrefix("tab").trimStart().removePrefix("/"))
                "craft" -> craft(grid(words.drop(1)))
                "take" -> take(InventoryType.valueOf(words[1].uppercase()))
                "crafter" -> crafter(grid(words.drop(1)))
                "hopper" -> hopper(words[1])
                else -> if (words[0].startsWith("/")) dispatch(player(), line.trim().removePrefix("/")) else dispatch(console, line.trim())
            }
        } catch (e: Exception) {
            output("error: ${e.cause ?: e}")
        }
    }

    private fun player() = checkNotNull(acting) { "no player yet: player NAME" }

    private fun command(label: String) = plugin.commands[label.lowercase()]?.takeIf { plugin.isEnabled }

    private fun dispatch(sender: CommandSender, commandLine: String) {
        val parts = commandLine.split(" ")
        val command = command(parts[0])
        val executor = command?.executor
        if (executor == null) {
            sender.sendMessage(Component.text("Unknown command: ${parts[0]}"))
            return
        }
        executor.onCommand(sender, command, parts[0], parts.drop(1).toTypedArray())
    }

    /** The words after the label keep a trailing empty one, as a client sends them. */
    private fun tab(commandLine: String) {
        val parts = commandLine.split(" ")
        val command = command(parts[0])
        val completions = command?.tabCompleter?.onTabComplete(player(), command, parts[0], parts.drop(1).toTypedArray())
        output("tab: ${completions.orEmpty().joinToString(", ")}")
    }

    private fun inspect(item: ItemStack) {
        output(item.type.name)
        val meta = item.itemMeta ?: return
        meta.lore()?.forEach { output("  lore: ${plain.serialize(it)}") }
        meta.persistentDataContainer.keys.forEach { output("  key: $it") }
    }

    /** A three-by-three grid: a material, `hand` for a copy of the held item, `-` for empty. */
    private fun grid(items: List<String>): Array<ItemStack?> = Array(9) { slot ->
        when (val item = items.getOrNull(slot)) {
            null, "-" -> null
            "hand" -> player().inventory.itemInMainHand.clone()
            else -> ItemStack(Material.valueOf(item.uppercase()))
        }
    }

    /** The stand-in's only recipe: the result is a copy of the first item in the grid. */
    private fun craft(matrix: Array<ItemStack?>) {
        val player = player()
        val inventory = CraftingInventory(matrix, matrix.filterNotNull().firstOrNull()?.clone())
        pluginManager.callEvent(PrepareItemCraftEvent(inventory, InventoryView(player)))
        val crafted = inventory.result != null && !pluginManager.callEvent(CraftItemEvent(inventory, player)).isCancelled
        output(if (crafted) "crafted" else "blocked")
    }

    /** A crafter block holding the grid crafts it; as at the crafting table, the result is a copy of the first item. */
    private fun crafter(matrix: Array<ItemStack?>) {
        val crafter = object : Crafter {
            override val inventory = Inventory(InventoryType.CRAFTER).apply { contents += matrix }
        }
        val event = pluginManager.callEvent(CrafterCraftEvent(Block(crafter), matrix.filterNotNull().first().clone()))
        output(if (event.isCancelled) "blocked" else "crafted")
    }

    /** The player clicks the result slot of a cartography table or crafter holding a copy of the held item. */
    private fun take(table: InventoryType) {
        val player = player()
        val click = InventoryClickEvent(Inventory(table), InventoryType.SlotType.RESULT, player, player.inventory.itemInMainHand.clone())
        output(if (pluginManager.callEvent(click).isCancelled) "blocked" else "taken")
    }

    /** A hopper moves a copy of the held item into (`in`) or out of (`out`) a crafter. */
    private fun hopper(direction: String) {
        val item = player().inventory.itemInMainHand.clone()
        val crafter = Inventory(InventoryType.CRAFTER)
        val hopper = Inventory(InventoryType.HOPPER)
        val (source, destination) = when (direction) {
            "in" -> hopper to crafter
            "out" -> crafter to hopper
            else -> error("hopper in or hopper out")
        }
        source.contents += item
        val move = pluginManager.callEvent(InventoryMoveItemEvent(source, item.clone(), destination))
        if (!move.isCancelled) {
            source.contents.remove(item)
            destination.contents += item
        }
        output("${if (move.isCancelled) "blocked" else "moved"}; the crafter holds ${crafter.contents.size} stack(s)")
    }
}
