// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player tries to pick up an item entity. */
public class PlayerAttemptPickupItemEvent extends PlayerEvent implements Cancellable {

    private final Item item;

    public PlayerAttemptPickupItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
