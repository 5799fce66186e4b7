// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

/** A crafting table's window: slot 0 holds the result, slots 1 to 9 the grid. */
public class CraftingInventory extends Inventory {

    public CraftingInventory() {
        super(10, "Crafting");
    }

    /** The nine grid slots; empty ones are null. */
    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[9];
        for (int i = 0; i < 9; i++) matrix[i] = getItem(i + 1);
        return matrix;
    }

    public void setMatrix(ItemStack[] contents) {
        for (int i = 0; i < 9; i++) setItem(i + 1, i < contents.length ? contents[i] : null);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
