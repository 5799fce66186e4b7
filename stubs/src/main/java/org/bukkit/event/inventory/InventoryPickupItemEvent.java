// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A hopper picks up an item entity. */
public class InventoryPickupItemEvent extends Event implements Cancellable {

    private final Item item;

    public InventoryPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
