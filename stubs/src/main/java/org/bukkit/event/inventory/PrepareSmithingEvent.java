// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

/** A smithing table computes its result. */
public class PrepareSmithingEvent extends PrepareInventoryResultEvent {

    public PrepareSmithingEvent(ItemStack result) {
        super(result);
    }
}
