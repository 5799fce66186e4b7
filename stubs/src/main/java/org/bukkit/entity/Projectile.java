// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;

/** A shot projectile: an arrow. */
public class Projectile extends Entity {

    public Projectile(Location location) {
        super(EntityType.ARROW, location);
    }
}
