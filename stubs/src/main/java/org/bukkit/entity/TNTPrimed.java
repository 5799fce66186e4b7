// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;

/** Primed TNT, about to explode. */
public class TNTPrimed extends Entity {

    public TNTPrimed(Location location) {
        super(EntityType.TNT, location);
    }
}
