// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

/** A villager's trade. */
public class MerchantRecipe implements Recipe {

    private final ItemStack result;

    public MerchantRecipe(ItemStack result) {
        this.result = result;
    }

    @Override
    public ItemStack getResult() {
        return result;
    }
}
