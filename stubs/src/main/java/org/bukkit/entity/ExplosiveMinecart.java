// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;

/** A minecart with TNT. */
public class ExplosiveMinecart extends Vehicle {

    public ExplosiveMinecart(Location location) {
        super(EntityType.TNT_MINECART, location);
    }
}
