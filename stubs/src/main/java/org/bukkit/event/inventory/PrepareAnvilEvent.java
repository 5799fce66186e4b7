// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

/** An anvil computes its result. */
public class PrepareAnvilEvent extends PrepareInventoryResultEvent {

    public PrepareAnvilEvent(ItemStack result) {
        super(result);
    }
}
