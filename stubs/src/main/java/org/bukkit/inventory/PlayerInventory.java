// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's 41 slots: 0 to 8 the hotbar, with slot 0 in the main hand, and 40 the off hand. */
public class PlayerInventory extends Inventory {

    private static final int MAIN_HAND = 0;
    private static final int OFF_HAND = 40;

    public PlayerInventory() {
        super(41, "Inventory");
    }

    /** The main-hand stack; air when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(MAIN_HAND);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    /** The off-hand stack; air when the hand is empty. */
    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }
}
