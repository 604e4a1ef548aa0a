// Stand-in for the Paper API's YamlConfiguration, on SnakeYAML: the members that AntiCloneTool's
// ConfigurationManager and bStats call. Paths are dotted, one part per nested section.
package org.bukkit.configuration.file

import java.io.File
import java.util.logging.Logger
import org.bukkit.configuration.InvalidConfigurationException
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

class YamlConfiguration {
    private var data: Map<*, *> = linkedMapOf<String, Any?>()
    private val defaults = linkedMapOf<String, Any?>()
    private val options = YamlConfigurationOptions()

    private fun Map<*, *>.lookup(path: String): Any? =
        path.split('.').fold(this as Any?) { section, part -> (section as? Map<*, *>)?.get(part) }

    private fun get(path: String): Any? = data.lookup(path) ?: defaults.lookup(path)

    fun contains(path: String) = get(path) != null

    fun isSet(path: String) = data.lookup(path) != null

    fun getBoolean(path: String) = getBoolean(path, false)

    fun getBoolean(path: String, def: Boolean) = get(path) as? Boolean ?: def

    fun getString(path: String) = get(path) as? String

    fun addDefault(path: String, value: Any?) {
        defaults[path] = value
    }

    fun options() = options

    /** Reads the file in place of what this holds; one that does not parse throws InvalidConfigurationException. */
    fun load(file: File) {
        val text = file.readText(Charsets.UTF_8)
        data = try {
            Yaml().load<Any?>(text) as? Map<*, *> ?: emptyMap<String, Any?>()
        } catch (e: Exception) {
            throw InvalidConfigurationException(e.message, e)
        }
    }

    fun save(file: File) {
        val written = LinkedHashMap<Any?, Any?>().apply {
            if (options.copyDefaults) putAll(defaults)
            putAll(data)
        }
        val header = options.header?.lines()?.joinToString("") { "# $it\n" }.orEmpty()
        val yaml = Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK })
        file.absoluteFile.parentFile.mkdirs()
        file.writeText(header + yaml.dump(written), Charsets.UTF_8)
    }

    companion object {
        /** A missing file gives an empty configuration; one that does not parse, a warning too. */
        @JvmStatic
        fun loadConfiguration(file: File): YamlConfiguration {
            val configuration = YamlConfiguration()
            if (!file.exists()) return configuration
            try {
                configuration.load(file)
            } catch (e: Exception) {
                Logger.getLogger(YamlConfiguration::class.java.name).warning("Cannot load $file: ${e.message}")
            }
            return configuration
        }
    }
}

class YamlConfigurationOptions {
    internal var header: String? = null
    internal var copyDefaults = false

    fun header(text: String?) = apply { header = text }

    fun copyDefaults(flag: Boolean) = apply { copyDefaults = flag }
}
