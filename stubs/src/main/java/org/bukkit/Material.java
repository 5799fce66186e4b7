// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import java.util.Locale;

/** Item and block types, with the game's maximum durability where the type has one. */
public enum Material {
    AIR,
    ANVIL, ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, BOOK, BOW(384), BREEZE_ROD, CARVED_PUMPKIN, CHEST,
    COBBLESTONE, CRYING_OBSIDIAN, DIAMOND, DIAMOND_PICKAXE(1561), DIAMOND_SWORD(1561), DIRT, ELYTRA(432),
    ENCHANTED_BOOK, ENCHANTING_TABLE, END_CRYSTAL, ENDER_EYE, GHAST_TEAR, GLASS, GLOWSTONE, GOLD_INGOT,
    GRAY_DYE, HEAVY_CORE, HOPPER, IRON_BLOCK, IRON_INGOT, LIME_DYE, LINGERING_POTION, MACE(500), NAME_TAG,
    NETHER_STAR, OAK_PLANKS, OBSIDIAN, PAPER, PISTON, POTION, PURPLE_DYE, RESPAWN_ANCHOR, SHIELD(336),
    SPLASH_POTION, STICK, STONE, TNT, TOTEM_OF_UNDYING, TRIDENT(250), WRITABLE_BOOK;

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    /** Durability of a new item of this type; 0 for types that take no damage. */
    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isItem() {
        return !isAir();
    }

    /** Pre-flattening types carry the LEGACY_ prefix. */
    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }

    /** The type named {@code name} ("diamond_sword", "minecraft:stone", "Stone"), or null. */
    public static Material matchMaterial(String name) {
        // Bukkit folds whitespace runs into one underscore and drops non-word characters; this
        // does neither.
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
