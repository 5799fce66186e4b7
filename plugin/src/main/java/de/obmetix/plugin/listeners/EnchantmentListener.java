/*
 * Removes breach and density enchantments, caps punch at level 1 and keeps mending off tridents
 * while the enchantments switch is on. At the enchanting table this is done by editing the
 * enchantments about to be applied. Anvil and smithing results, picked-up items, and whole
 * inventories after a click or join go through stripBannedEnchants, which rewrites the item in
 * place. Every handler reads the switch first and returns at once when it is off.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentListener implements Listener {

    private final RestrictionsPlugin plugin;

    public EnchantmentListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Evaluated on every call rather than stored in a field.
     */
    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("enchantments");
    }

    // Banned enchantments to fully remove
    private static final List<Enchantment> BANNED = List.of(
            Enchantment.BREACH,
            Enchantment.DENSITY
    );


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent event) {
        if (!enabled()) return;

        // Remove all banned enchants
        for (Enchantment banned : BANNED) {
            // getEnchantsToAdd is the map the table applies after this event, so removing keys
            // here keeps those enchantments off the item; removing an absent key does nothing.
            event.getEnchantsToAdd().remove(banned);
        }

        // Punch: cap at level 1
        if (event.getEnchantsToAdd().getOrDefault(Enchantment.PUNCH, 0) >= 2) {
            // A level 3 offer becomes level 1; a level 1 offer is left alone.
            event.getEnchantsToAdd().put(Enchantment.PUNCH, 1);
        }
        // Mending banned on tridents
        if (event.getItem().getType() == Material.TRIDENT) {
            // Only tridents lose mending here; other item types keep it.
            event.getEnchantsToAdd().remove(Enchantment.MENDING);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        if (!enabled()) return;

        ItemStack result = event.getResult();
        if (result == null) return;

        // The stripped stack is handed back through setResult only when something changed, so an
        // untouched result stays as the server prepared it.
        if (stripBannedEnchants(result)) {
            event.setResult(result);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPrepareSmithing(PrepareSmithingEvent event) {
        if (!enabled()) return;

        ItemStack result = event.getResult();
        if (result == null) return;

        // Same pattern as the anvil: strip in place, then set the result only on a reported
        // change.
        if (stripBannedEnchants(result)) {
            event.setResult(result);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPickup(PlayerAttemptPickupItemEvent event) {
        if (!enabled()) return;

        ItemStack item = event.getItem().getItemStack();
        // The stack taken from the dropped item entity is edited and written back with
        // setItemStack, so the entity carries the cleaned stack.
        if (stripBannedEnchants(item)) {
            event.getItem().setItemStack(item);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityPickup(EntityPickupItemEvent event) {
        if (!enabled()) return;

        ItemStack item = event.getItem().getItemStack();
        // Covers non-player pickups with the same strip and write-back step.
        if (stripBannedEnchants(item)) {
            event.getItem().setItemStack(item);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!enabled()) return;

        if (event.getWhoClicked() instanceof Player player) {
            // The runnable walks every slot index of the player's inventory and strips each
            // non-empty stack in place.
            TaskUtil.run(plugin, player, () -> {
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    ItemStack item = player.getInventory().getItem(i);
                    if (item != null) stripBannedEnchants(item);
                }
            });
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!enabled()) return;

        // The same full-inventory sweep runs on join, so items gained while the switch was off are
        // cleaned.
        TaskUtil.run(plugin, event.getPlayer(), () -> {
            Player player = event.getPlayer();
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (item != null) stripBannedEnchants(item);
            }
        });
    }

    /**
     * Strips all banned enchantments from an item and enforces punch cap + trident rules.
     *
     * @return true if anything was changed.
     */
    public static boolean stripBannedEnchants(ItemStack item) {
        // Null items and items without meta are reported as unchanged.
        if (item == null || item.getItemMeta() == null) return false;

        boolean changed = false;
        ItemMeta meta = item.getItemMeta();

        // Both applied and stored enchantments are checked, since an enchanted book keeps its
        // enchantments in EnchantmentStorageMeta rather than as applied ones.
        for (Enchantment banned : BANNED) {
            if (meta.hasEnchant(banned)) {
                meta.removeEnchant(banned);
                changed = true;
            }
            if (meta instanceof EnchantmentStorageMeta esm && esm.hasStoredEnchant(banned)) {
                esm.removeStoredEnchant(banned);
                changed = true;
            }
        }

        // Punch: enforce max level 1
        if (meta.hasEnchant(Enchantment.PUNCH) && meta.getEnchantLevel(Enchantment.PUNCH) >= 2) {
            // addEnchant with the last argument true overwrites the existing level, so punch 2 or
            // higher becomes punch 1.
            meta.addEnchant(Enchantment.PUNCH, 1, true);
            changed = true;
        }
        if (meta instanceof EnchantmentStorageMeta esm && esm.hasStoredEnchant(Enchantment.PUNCH)
                && esm.getStoredEnchantLevel(Enchantment.PUNCH) >= 2) {
            // Same cap for books: a stored punch of level 2 becomes stored punch 1.
            esm.addStoredEnchant(Enchantment.PUNCH, 1, true);
            changed = true;
        }

        // Mending on trident is banned
        if (item.getType() == Material.TRIDENT && meta.hasEnchant(Enchantment.MENDING)) {
            meta.removeEnchant(Enchantment.MENDING);
            changed = true;
        }

        // Meta edits reach the item only through setItemMeta, which is called only when something
        // changed, so unchanged items are not rewritten.
        if (changed) item.setItemMeta(meta);
        return changed;
    }
}
