// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** An explosive entity is about to explode. */
public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {

    public ExplosionPrimeEvent(Entity entity) {
        super(entity);
    }
}
