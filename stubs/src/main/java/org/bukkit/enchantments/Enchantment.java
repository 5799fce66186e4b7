// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

/** Enchantments, each under a minecraft: key. */
public final class Enchantment {

    public static final Enchantment BREACH = new Enchantment("breach");
    public static final Enchantment DENSITY = new Enchantment("density");
    public static final Enchantment MENDING = new Enchantment("mending");
    public static final Enchantment PUNCH = new Enchantment("punch");

    /**
     * values() gives only these four, unlike Bukkit's full registry.
     */
    private static final Enchantment[] VALUES = {BREACH, DENSITY, MENDING, PUNCH};

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = new NamespacedKey("minecraft", key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static Enchantment[] values() {
        return VALUES.clone();
    }
}
