/*
 * Keeps mending out of villager trades while the mending_trade switch is on. A new trade offering
 * mending, whether as an applied or a stored enchantment, is cancelled when a villager gains it.
 * Trades the villager already has are removed when a player right-clicks it. hasMending is the
 * shared test for both paths.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class MendingTradeListener implements Listener {

    private final RestrictionsPlugin plugin;

    public MendingTradeListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("mending_trade");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onVillagerAcquireTrade(VillagerAcquireTradeEvent event) {
        if (!enabled()) return;

        if (!(event.getEntity() instanceof Villager)) return;
        if (hasMending(event.getRecipe().getResult())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!enabled()) return;

        if (!(event.getRightClicked() instanceof Villager villager)) return;
        // The villager's recipes are copied into a new list and filtered there. The list is set
        // back only when at least one trade was removed.
        TaskUtil.run(plugin, () -> {
            List<MerchantRecipe> recipes = new ArrayList<>(villager.getRecipes());
            if (recipes.removeIf((r) -> hasMending(r.getResult()))) {
                villager.setRecipes(recipes);
            }
        });
    }

    private boolean hasMending(ItemStack stack) {
        if (stack == null) return false;
        // Enchanted books carry enchantments as stored ones, so their meta is checked for a stored
        // mending; any other stack is checked for an applied one.
        if (stack.getItemMeta() instanceof EnchantmentStorageMeta meta) {
            return meta.hasStoredEnchant(Enchantment.MENDING);
        }
        return stack.containsEnchantment(Enchantment.MENDING);
    }
}
