// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** An entity is about to come into the world. */
public class EntitySpawnEvent extends EntityEvent implements Cancellable {

    public EntitySpawnEvent(Entity entity) {
        super(entity);
    }
}
