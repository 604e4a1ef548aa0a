// Stand-in for the Paper API's CrafterCraftEvent: a crafter block is about to craft its result.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.ItemStack

class CrafterCraftEvent(val block: Block, var result: ItemStack) : Event(), Cancellable {
    override var isCancelled = false
}
