// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;

/** Something in a world; it is in the world once spawned there with World.addEntity. */
public class Entity {

    private final EntityType type;
    private Location location;
    private volatile boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        // Unlike Bukkit, this returns the stored Location, not a copy.
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    /** Takes this entity out of its world for good. */
    public void remove() {
        dead = true;
        location.getWorld().removeEntity(this);
    }

    public boolean isDead() {
        return dead;
    }
}
