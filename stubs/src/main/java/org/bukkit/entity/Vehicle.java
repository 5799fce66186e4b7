// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;

/** An entity that can be ridden. */
public abstract class Vehicle extends Entity {

    protected Vehicle(EntityType type, Location location) {
        super(type, location);
    }
}
