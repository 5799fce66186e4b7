// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A window a player has open: the top inventory above the player's own. */
public class InventoryView {

    private final HumanEntity player;
    private final Inventory topInventory;

    public InventoryView(HumanEntity player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public String getTitle() {
        return topInventory.getTitle();
    }
}
