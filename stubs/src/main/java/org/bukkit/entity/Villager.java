// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.MerchantRecipe;

/** A villager and the trades it offers. */
public class Villager extends Entity {

    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(Location location) {
        super(EntityType.VILLAGER, location);
    }

    /** A copy of the trades. */
    public List<MerchantRecipe> getRecipes() {
        return List.copyOf(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }
}
