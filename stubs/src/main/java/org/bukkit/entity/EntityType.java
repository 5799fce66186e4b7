// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

/** Kinds of entity. */
public enum EntityType {
    PLAYER, ITEM, IRON_GOLEM, VILLAGER, TNT, TNT_MINECART, ARROW
}
