// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player right-clicks an entity. */
public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {

    private final Entity rightClicked;

    public PlayerInteractEntityEvent(Player player, Entity rightClicked) {
        super(player);
        this.rightClicked = rightClicked;
    }

    public Entity getRightClicked() {
        return rightClicked;
    }
}
