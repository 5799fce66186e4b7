// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** An entity is damaged by another entity. */
public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {

    private final Entity damager;

    /**
     * Not an EntityDamageEvent, unlike Bukkit's.
     */
    public EntityDamageByEntityEvent(Entity entity, Entity damager) {
        super(entity);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
