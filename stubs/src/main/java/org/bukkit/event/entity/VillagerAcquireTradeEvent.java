// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.MerchantRecipe;

/** A villager gains a new trade. */
public class VillagerAcquireTradeEvent extends EntityEvent implements Cancellable {

    private final MerchantRecipe recipe;

    public VillagerAcquireTradeEvent(Entity entity, MerchantRecipe recipe) {
        super(entity);
        this.recipe = recipe;
    }

    public MerchantRecipe getRecipe() {
        return recipe;
    }
}
