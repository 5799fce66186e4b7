// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Meta of an enchanted book: the enchantments it stores, apart from any applied to it. */
public class EnchantmentStorageMeta extends ItemMeta {

    private Map<Enchantment, Integer> stored = new HashMap<>();

    public boolean hasStoredEnchant(Enchantment enchantment) {
        return stored.containsKey(enchantment);
    }

    /** The stored level, 0 when the book does not store it. */
    public int getStoredEnchantLevel(Enchantment enchantment) {
        return stored.getOrDefault(enchantment, 0);
    }

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Ignores the flag; Bukkit refuses out-of-range levels unless it is set.
        return stored.put(enchantment, level) == null;
    }

    public boolean removeStoredEnchant(Enchantment enchantment) {
        return stored.remove(enchantment) != null;
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new HashMap<>(stored);
        return copy;
    }
}
