// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/** A stack of items: type, amount and meta. The stack holds its meta; getItemMeta gives a copy. */
public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta, of the kind the type takes; null for air. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        if (type.isAir()) return null;
        if (type == Material.ENCHANTED_BOOK) return new EnchantmentStorageMeta();
        if (type == Material.POTION || type == Material.SPLASH_POTION || type == Material.LINGERING_POTION) {
            return new PotionMeta();
        }
        return type.getMaxDurability() > 0 ? new Damageable() : new ItemMeta();
    }

    /** False until meta has been set on this stack. */
    public boolean hasItemMeta() {
        // True even for empty meta; Bukkit then gives false.
        return meta != null;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true; Bukkit gives false for meta that does not fit the type.
        return true;
    }

    /** Adds an enchantment at any level, whether or not it fits the type. */
    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(enchantment, level, true);
        setItemMeta(m);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return meta != null && meta.hasEnchant(enchantment);
    }
}
