// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** A human: a player. */
public abstract class HumanEntity extends Entity implements CommandSender {

    protected HumanEntity(Location location) {
        super(EntityType.PLAYER, location);
    }
}
