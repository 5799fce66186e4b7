// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

/** What owns an inventory; GUIs made with Bukkit.createInventory may have none. */
public interface InventoryHolder {
}
