// Stand-in for the Paper API (org.bukkit.entity): the player types the plug-in reads.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.Sound
import org.bukkit.command.CommandSender
import org.bukkit.inventory.PlayerInventory

interface HumanEntity : CommandSender {
    val inventory: PlayerInventory
}

interface Player : HumanEntity {
    val location: Location
    fun playSound(location: Location, sound: Sound, volume: Float, pitch: Float)
}
