// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** An item is enchanted at a table; the map holds what will be added. */
public class EnchantItemEvent extends Event implements Cancellable {

    private final ItemStack item;
    private final Map<Enchantment, Integer> enchantsToAdd;

    public EnchantItemEvent(ItemStack item, Map<Enchantment, Integer> enchantsToAdd) {
        this.item = item;
        this.enchantsToAdd = enchantsToAdd;
    }

    public ItemStack getItem() {
        return item;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchantsToAdd;
    }
}
