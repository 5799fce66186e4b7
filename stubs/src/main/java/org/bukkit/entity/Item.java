// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** An item stack lying in the world. */
public class Item extends Entity {

    private ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) {
        super(EntityType.ITEM, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }
}
