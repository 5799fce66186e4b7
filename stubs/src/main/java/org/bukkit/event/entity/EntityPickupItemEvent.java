// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

/** An entity picks up an item entity. */
public class EntityPickupItemEvent extends EntityEvent implements Cancellable {

    private final Item item;

    public EntityPickupItemEvent(Entity entity, Item item) {
        super(entity);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
