// Stand-in for the Paper API (org.bukkit.persistence): typed values stored on an item by key.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

data class PersistentDataContainer(private val values: MutableMap<NamespacedKey, Any> = linkedMapOf()) {
    val keys: Set<NamespacedKey> get() = values.keys

    fun <P : Any, C : Any> set(key: NamespacedKey, type: PersistentDataType<P, C>, value: C) {
        values[key] = value
    }

    /**
     * A value of another type throws ClassCastException here; Bukkit throws
     * IllegalArgumentException.
     */
    fun <P : Any, C : Any> get(key: NamespacedKey, type: PersistentDataType<P, C>): C? = type.complexType.cast(values[key])

    fun <P : Any, C : Any> has(key: NamespacedKey, type: PersistentDataType<P, C>) = type.complexType.isInstance(values[key])

    fun remove(key: NamespacedKey) {
        values.remove(key)
    }

    fun clone() = PersistentDataContainer(LinkedHashMap(values))
}

class PersistentDataType<P : Any, C : Any> private constructor(val complexType: Class<C>) {
    companion object {
        @JvmField val BYTE = PersistentDataType<Byte, Byte>(Byte::class.javaObjectType)
        @JvmField val STRING = PersistentDataType<String, String>(String::class.java)
    }
}
