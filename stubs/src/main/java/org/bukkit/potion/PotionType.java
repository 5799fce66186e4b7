// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.potion;

/** Base types of potions. */
public enum PotionType {
    /**
     * Only six of Bukkit's potion types exist in this stub.
     */
    STRENGTH, STRONG_STRENGTH, SWIFTNESS, STRONG_SWIFTNESS, TURTLE_MASTER, STRONG_TURTLE_MASTER
}
