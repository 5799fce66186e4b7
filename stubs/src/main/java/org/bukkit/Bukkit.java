// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Static entry points of the API. */
public final class Bukkit {

    private Bukkit() {}

    /** A chest-like inventory of {@code size} slots with the given window title. */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Ignores holder, unlike Bukkit.
        return new Inventory(size, title);
    }
}
