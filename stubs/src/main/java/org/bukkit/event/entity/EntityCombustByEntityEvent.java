// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is set on fire by another entity. */
public class EntityCombustByEntityEvent extends EntityCombustEvent {

    public EntityCombustByEntityEvent(Entity entity) {
        super(entity);
    }
}
