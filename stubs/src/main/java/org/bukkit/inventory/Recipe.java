// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

/** A recipe, known by its result. */
public interface Recipe {

    ItemStack getResult();
}
