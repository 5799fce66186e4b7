/*
 * Blocks crafting of end crystals, respawn anchors and maces when their config switch is on, and
 * it does so at two points of the crafting flow. While a grid is being filled, the result slot is
 * emptied so no output appears. When a craft is actually taken, the event is cancelled and the
 * player is told why. Both handlers share isBanned, which maps each material to its config key.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;

public class CraftListener implements Listener {
    private final RestrictionsPlugin plugin;

    public CraftListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private static final Set<Material> BANNED_CRAFTS = Set.of(
            Material.END_CRYSTAL,
            Material.RESPAWN_ANCHOR,
            Material.MACE
    );

    /**
     * End crystal and respawn anchor share the crystal_anchor switch, and mace has its own; any
     * other material is never banned.
     */
    private boolean isBanned(Material mat) {
        if (mat == Material.END_CRYSTAL || mat == Material.RESPAWN_ANCHOR) {
            return plugin.getRestrictionsConfig().isEnabled("crystal_anchor");
        }
        if (mat == Material.MACE) {
            return plugin.getRestrictionsConfig().isEnabled("mace");
        }
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        if (event.getRecipe() == null || event.getRecipe().getResult() == null) return;
        if (isBanned(event.getRecipe().getResult().getType())) {
            event.getInventory().setResult(null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (isBanned(event.getRecipe().getResult().getType())) {
            event.setCancelled(true);
            event.getWhoClicked().sendMessage("§cThis item cannot be crafted on this server.");
        }
    }
}
