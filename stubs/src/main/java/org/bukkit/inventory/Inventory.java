// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

/**
 * Slots of item stacks; an empty slot holds null. getItem returns the stack in the slot itself,
 * so changes made to it show in the inventory.
 */
public class Inventory {

    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    /** Puts {@code item} in the slot; null or air empties it. */
    public void setItem(int index, ItemStack item) {
        // Stores this very stack; Bukkit stores a copy.
        slots[index] = item == null || item.getType().isAir() ? null : item;
    }

    public String getTitle() {
        return title;
    }
}
