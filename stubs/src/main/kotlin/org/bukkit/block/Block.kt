// Stand-in for the Paper API (org.bukkit.block): a block, its state, and a crafter's inventory.
package org.bukkit.block

import org.bukkit.inventory.Inventory

class Block(val state: BlockState)

interface BlockState

interface Crafter : BlockState {
    val inventory: Inventory
}
