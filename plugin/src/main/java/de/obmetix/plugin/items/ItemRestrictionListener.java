package de.obmetix.plugin.items;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Central listener for all Items-module functionality.
 *
 * Pickup events (HIGHEST, one map lookup per event):
 *   - EntityPickupItemEvent         — any entity picking up a banned item
 *   - PlayerAttemptPickupItemEvent  — a player picking up a banned item
 *   - InventoryMoveItemEvent        — hoppers / droppers moving banned items
 *
 * Placing / dropping events (HIGHEST):
 *   - BlockPlaceEvent
 *   - PlayerDropItemEvent
 *   - PlayerDeathEvent              — removes banned/no-drop items from death drops
 *
 * Crafting (HIGHEST):
 *   - PrepareItemCraftEvent         — clears the result slot for banned recipes
 *   - CraftItemEvent                — hard cancel as backup
 *
 * Inventory rule enforcement:
 *   - InventoryClickEvent (MONITOR) — schedules a scan of the clicking player's inventory
 *   - PlayerJoinEvent               — scans the inventory shortly after joining
 *
 * max_stack, max_durability, banned_enchants, force_name, force_lore are
 * enforced during these inventory scans.
 */
public class ItemRestrictionListener implements Listener {

    private final RestrictionsPlugin plugin;
    private final ItemConfig itemConfig;

    // Prevents scheduling more than one pending scan per player.
    private final Set<UUID> pendingScan = new HashSet<>();

    public ItemRestrictionListener(RestrictionsPlugin plugin, ItemConfig itemConfig) {
        this.plugin = plugin;
        this.itemConfig = itemConfig;
    }

    // -------------------------------------------------------
    // Pickup interception — cancel before item enters inventory
    // -------------------------------------------------------

    /** Player picks up an item entity directly from the world. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerPickup(PlayerAttemptPickupItemEvent event) {
        ItemRule rule = itemConfig.getRule(event.getItem().getItemStack().getType());
        if (rule.banned) {
            event.setCancelled(true);
            // Removes the item entity as well, so it is not offered for pickup again on every
            // tick.
            event.getItem().remove();
        }
    }

    /**
     * Any entity picks up an item.
     * The banned item is prevented from entering any inventory, regardless of who picks it up.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityPickup(EntityPickupItemEvent event) {
        ItemRule rule = itemConfig.getRule(event.getItem().getItemStack().getType());
        if (rule.banned) {
            event.setCancelled(true);
            event.getItem().remove();
        }
    }

    /** Hoppers, droppers, and other blocks moving items between containers. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryMove(InventoryMoveItemEvent event) {
        ItemStack item = event.getItem();
        if (itemConfig.getRule(item.getType()).banned) {
            // Only the stack type is checked; the move is blocked and the item stays in the source
            // container.
            event.setCancelled(true);
        }
    }

    // -------------------------------------------------------
    // Place interception
    // -------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // The placed block type is used, so an item whose block has a different material is
        // checked under the block's material.
        Material type = event.getBlockPlaced().getType();
        ItemRule rule = itemConfig.getRule(type);
        if (rule.banned || rule.bannedPlacing) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§c'" + friendly(type) + "' §ccannot be placed.");
        }
    }

    // -------------------------------------------------------
    // Drop interception
    // -------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDrop(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();
        ItemRule rule = itemConfig.getRule(item.getType());
        if (rule.banned || rule.bannedDropping) {
            event.setCancelled(true);
            // Fully banned items are cancelled silently; the message is sent only for the no-drop
            // flag.
            if (rule.bannedDropping && !rule.banned) {
                event.getPlayer().sendMessage("§c'" + friendly(item.getType()) + "' §ccannot be dropped.");
            }
        }
    }

    /** Remove banned and no-drop items from death drops. */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Without ignoreCancelled this runs on every death. Matching stacks are deleted, not kept
        // by the player.
        event.getDrops().removeIf(stack ->
            stack != null && itemConfig.getRule(stack.getType()).bannedDropping
            || stack != null && itemConfig.getRule(stack.getType()).banned
        );
    }

    // -------------------------------------------------------
    // Crafting interception
    // -------------------------------------------------------

    /** Clear the result slot so the player never sees a valid output preview. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // No matching recipe means the grid is not a valid recipe, so there is no result to hide.
        if (event.getRecipe() == null) return;

        ItemStack result = event.getRecipe().getResult();
        if (result != null) {
            ItemRule resultRule = itemConfig.getRule(result.getType());
            if (resultRule.banned || resultRule.bannedInCrafting) {
                // A null result empties the output slot, so nothing can be taken.
                event.getInventory().setResult(null);
                return;
            }
        }

        // Also hide result if any ingredient in the matrix is banned
        for (ItemStack ingredient : event.getInventory().getMatrix()) {
            // Empty matrix slots are null.
            if (ingredient == null) continue;
            ItemRule ir = itemConfig.getRule(ingredient.getType());
            if (ir.banned || ir.bannedInCrafting) {
                event.getInventory().setResult(null);
                return;
            }
        }
    }

    /** Hard backstop — cancels the event if something slips past PrepareItemCraftEvent. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // Repeats both checks from onPrepareCraft, because the result can be taken even if the
        // preview was not cleared.
        ItemStack result = event.getRecipe().getResult();
        ItemRule resultRule = itemConfig.getRule(result.getType());
        if (resultRule.banned || resultRule.bannedInCrafting) {
            event.setCancelled(true);
            event.getWhoClicked().sendMessage("§cThis item is restricted and cannot be crafted.");
            return;
        }
        for (ItemStack ingredient : event.getInventory().getMatrix()) {
            if (ingredient == null) continue;
            ItemRule ir = itemConfig.getRule(ingredient.getType());
            if (ir.banned || ir.bannedInCrafting) {
                event.setCancelled(true);
                event.getWhoClicked().sendMessage("§cA restricted item cannot be used in crafting.");
                return;
            }
        }
    }

    // -------------------------------------------------------
    // max_stack / max_durability / banned_enchants — inventory enforcement
    // -------------------------------------------------------

    /**
     * Fires after other handlers have processed the click (MONITOR).
     * The scan is scheduled as a separate task rather than run inside the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player HumanEntity clickers are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Defer so the inventory state is stable before we iterate it.
        scheduleScan(player);
    }

    /** Scans the player's inventory shortly after joining. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Slight delay of two ticks before scanning.
        TaskUtil.runLater(plugin, event.getPlayer(), () -> cleanPlayerInventory(event.getPlayer()), 2L);
    }

    /** Schedules at most one pending scan per player to avoid redundant work. */
    private void scheduleScan(Player player) {
        UUID uuid = player.getUniqueId();
        // Any number of clicks before the task runs lead to a single scan.
        if (pendingScan.contains(uuid)) return;
        pendingScan.add(uuid);
        TaskUtil.run(plugin, player, () -> {
            // Removed before scanning so a click during the scan can schedule a new one.
            pendingScan.remove(uuid);
            // The player may have logged out between scheduling and running.
            if (player.isOnline()) cleanPlayerInventory(player);
        });
    }

    /**
     * Scans all player inventory slots plus the offhand and applies the rules
     * of every configured material found there.
     */
    public void cleanPlayerInventory(Player player) {
        // Skips the slot loop entirely when nothing is configured.
        if (itemConfig.getAllRules().isEmpty()) return;

        // All inventory slots
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack == null || stack.getType() == Material.AIR) continue;
            // The map lookup skips unconfigured stacks before applyRules does any work.
            if (!itemConfig.getAllRules().containsKey(stack.getType())) continue;
            ItemStack cleaned = applyRules(stack, player);
            // Written back even when nothing changed; a null from applyRules clears the slot.
            player.getInventory().setItem(i, cleaned);
        }

        // Offhand
        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (offhand != null && offhand.getType() != Material.AIR
                && itemConfig.getAllRules().containsKey(offhand.getType())) {
            // Offhand is read through its own accessor and rewritten even if it was already
            // covered by the slot loop.
            player.getInventory().setItemInOffHand(applyRules(offhand, player));
        }
    }

    /** Applies all ItemRule fields that operate on a live ItemStack; banned items are removed (null). */
    private ItemStack applyRules(ItemStack stack, Player player) {
        if (stack == null || stack.getType() == Material.AIR) return stack;
        ItemRule rule = itemConfig.getRule(stack.getType());
        // Applied only after the caller has checked the map, so this is a second guard for direct
        // calls.
        if (!rule.hasAnyRule()) return stack;

        if (rule.banned) {
            player.sendMessage("§c'" + friendly(stack.getType()) + "' is banned on this server.");
            // A null return empties the slot it came from.
            return null; // remove from inventory
        }

        boolean modified = false;
        // getItemMeta() gives a fresh meta for a plain stack too (null only for air), so the
        // meta-based rules below reach every stack of the material.
        ItemMeta meta = stack.getItemMeta();

        // max_stack
        if (rule.maxStack > 0 && stack.getAmount() > rule.maxStack) {
            stack.setAmount(rule.maxStack);
            modified = true;
        }

        // max_durability — the config holds the allowed *remaining* durability.
        // If durability left exceeds the limit, the damage value is raised so it fits.
        if (rule.maxDurability > 0 && meta instanceof Damageable dmg) {
            int maxDurability = stack.getType().getMaxDurability();
            // Example: max durability 250 and allowed remaining 100 gives minimum damage 150; a
            // limit above the maximum clamps to 0.
            int minDamage = Math.max(0, maxDurability - rule.maxDurability);
            if (dmg.getDamage() < minDamage) {
                dmg.setDamage(minDamage);
                modified = true;
            }
        }

        // banned_enchants
        if (!rule.bannedEnchants.isEmpty() && meta != null) {
            for (String enchantKey : rule.bannedEnchants) {
                Enchantment ench = matchEnchant(enchantKey);
                if (ench == null) continue;
                if (meta.hasEnchant(ench)) {
                    meta.removeEnchant(ench);
                    modified = true;
                }
                // Enchanted books keep their enchantments as stored enchants, so both kinds are
                // removed.
                if (meta instanceof EnchantmentStorageMeta storageMeta
                        && storageMeta.hasStoredEnchant(ench)) {
                    storageMeta.removeStoredEnchant(ench);
                    modified = true;
                }
            }
        }

        // force_name
        if (!rule.forceName.isEmpty() && meta != null) {
            String colored = ChatColor.translateAlternateColorCodes('&', rule.forceName);
            // Compares after colour translation so an item that already has the name is left as it
            // is.
            if (!colored.equals(meta.getDisplayName())) {
                meta.setDisplayName(colored);
                modified = true;
            }
        }

        // force_lore
        if (!rule.forceLore.isEmpty() && meta != null) {
            List<String> coloredLore = new ArrayList<>(rule.forceLore.size());
            for (String line : rule.forceLore) {
                coloredLore.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            // Lore is always set and counted as a change, even when it was already the same.
            meta.setLore(coloredLore);
            modified = true;
        }

        // Meta edits are made on a copy, so they only take effect once written back.
        if (modified && meta != null) stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Caches misses as Optional.empty(), so unknown keys are not searched again. Filled by config
     * strings and never cleared.
     */
    private final Map<String, Optional<Enchantment>> enchantCache = new HashMap<>();

    /** Resolves an enchant "namespace:key" or short key to an Enchantment, cached. */
    private Enchantment matchEnchant(String key) {
        return enchantCache.computeIfAbsent(key, k -> {
            for (Enchantment e : Enchantment.values()) {
                // Matches either the bare key or the full "namespace:key", ignoring case.
                if (e.getKey().getKey().equalsIgnoreCase(k)
                        || e.getKey().toString().equalsIgnoreCase(k)) {
                    return Optional.of(e);
                }
            }
            return Optional.empty();
        }).orElse(null);
    }

    private String friendly(Material m) {
        // Example: DIAMOND_SWORD becomes "diamond sword".
        return m.name().replace('_', ' ').toLowerCase();
    }
}
