// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A player's 41 slots: 0 to 8 the hotbar, with slot 0 in the main hand, and 40 the off hand. Its
 * slots may only be read or set in the player's own region.
 */
public class PlayerInventory extends Inventory {

    /**
     * Always slot 0; Bukkit's main hand is the selected hotbar slot.
     */
    private static final int MAIN_HAND = 0;
    private static final int OFF_HAND = 40;

    private final Player holder;

    public PlayerInventory(Player holder) {
        super(41, "Inventory");
        this.holder = holder;
    }

    @Override
    public ItemStack getItem(int index) {
        checkRegion();
        return super.getItem(index);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        checkRegion();
        super.setItem(index, item);
    }

    private void checkRegion() {
        if (!holder.getServer().isOwnedByCurrentRegion(holder)) {
            throw new IllegalStateException("Player inventory touched outside its player's region");
        }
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
