/*
 * Enforces a configurable ban on a fixed set of strong and Turtle Master potions by intercepting
 * every way such a potion can be drunk, brewed, picked up or moved, and by removing it from player
 * inventories. Each handler first checks the "potions" toggle through enabled(), then asks
 * isBannedPotion whether the item in play is restricted. Consumption, brewing, pickups and hopper
 * transfers are cancelled outright. Inventory clicks and joins instead hand a full inventory sweep
 * to TaskUtil.run, which deletes banned potions slot by slot.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class PotionListener implements Listener {
    private final RestrictionsPlugin plugin;
    /**
     * Matches base potion types only, so plain STRENGTH or SWIFTNESS is allowed while their
     * STRONG_ variants are not.
     */
    private static final List<PotionType> BANNED = Arrays.asList(
        PotionType.STRONG_STRENGTH, PotionType.STRONG_SWIFTNESS,
        PotionType.TURTLE_MASTER, PotionType.STRONG_TURTLE_MASTER);

    public PotionListener(RestrictionsPlugin plugin) { this.plugin = plugin; }

    /**
     * Reads the config on every call, so changing the "potions" flag changes behaviour without
     * re-registering the listener.
     */
    private boolean enabled() { return plugin.getRestrictionsConfig().isEnabled("potions"); }

    /**
     * Returns true only for drinkable, splash or lingering potions whose PotionMeta base type is
     * in BANNED. A null item, an empty slot's null, another material or a null base type yields
     * false. Example: a splash potion with base STRONG_STRENGTH gives true, while a normal
     * STRENGTH potion gives false.
     */
    private boolean isBannedPotion(ItemStack item) {
        if (item == null) return false;
        Material material = item.getType();
        if (material != Material.POTION && material != Material.SPLASH_POTION && material != Material.LINGERING_POTION) return false;
        if (item.getItemMeta() instanceof PotionMeta meta) {
            PotionType baseType = meta.getBasePotionType();
            return baseType != null && BANNED.contains(baseType);
        }
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        if (!enabled()) return;
        if (isBannedPotion(event.getItem())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cThis potion is disabled on this server.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBrew(BrewEvent event) {
        if (!enabled()) return;
        // One banned result cancels the whole brew, so three bottles where one would become
        // STRONG_SWIFTNESS leave all three unchanged.
        for (int i = 0; i < event.getResults().getSize(); i++) {
            if (isBannedPotion(event.getResults().getItem(i))) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerPickup(PlayerAttemptPickupItemEvent event) {
        if (!enabled()) return;
        if (isBannedPotion(event.getItem().getItemStack())) {
            event.setCancelled(true);
            // Removing the ground item deletes the potion from the world as well as refusing the
            // pickup.
            event.getItem().remove();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityPickup(EntityPickupItemEvent event) {
        if (!enabled()) return;
        if (isBannedPotion(event.getItem().getItemStack())) {
            event.setCancelled(true);
            event.getItem().remove();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHopperPickup(InventoryPickupItemEvent event) {
        if (!enabled()) return;
        if (isBannedPotion(event.getItem().getItemStack())) {
            event.setCancelled(true);
            event.getItem().remove();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryMove(InventoryMoveItemEvent event) {
        if (!enabled()) return;
        // The hopper transfer is refused, so the potion stays in the source inventory.
        if (isBannedPotion(event.getItem())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!enabled()) return;
        // The click itself is not cancelled; instead the whole inventory is swept, catching banned
        // potions however they arrived.
        if (event.getWhoClicked() instanceof Player player) {
            TaskUtil.run(plugin, player, () -> clearBannedPotions(player));
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // No enabled() check here; clearBannedPotions performs it when the task runs.
        TaskUtil.run(plugin, event.getPlayer(), () -> clearBannedPotions(event.getPlayer()));
    }

    private void clearBannedPotions(Player player) {
        if (!enabled()) return;
        // A message is sent per cleared slot, so two banned stacks produce two messages.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            if (isBannedPotion(player.getInventory().getItem(i))) {
                player.getInventory().setItem(i, null);
                player.sendMessage("§cThis potion is disabled on this server.");
            }
        }
    }
}
