// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player drops an item; the item entity is not in the world yet. */
public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {

    private final Item itemDrop;

    public PlayerDropItemEvent(Player player, Item itemDrop) {
        super(player);
        this.itemDrop = itemDrop;
    }

    public Item getItemDrop() {
        return itemDrop;
    }
}
