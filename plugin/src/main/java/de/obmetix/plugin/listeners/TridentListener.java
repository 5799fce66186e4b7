/*
 * Limits tridents to at most MAX_DURABILITY remaining uses and strips mending from them while the
 * trident switch is on. Clicks and joins sweep the whole player inventory through patchInventory
 * in a task run by TaskUtil. Pickups patch the single stack and write it back to the dropped item
 * entity. patchTrident does the work by raising the damage value and removing mending on the
 * item's meta.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class TridentListener implements Listener {
    private final RestrictionsPlugin plugin;

    public TridentListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("trident");
    }



    /**
     * This counts remaining uses, not damage; patchTrident converts it into a minimum damage
     * value.
     */
    private static final int MAX_DURABILITY = 100;

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!enabled()) return;

        if (event.getWhoClicked() instanceof Player player) {
            TaskUtil.run(plugin, player, () -> patchInventory(player));
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPickup(PlayerAttemptPickupItemEvent event) {
        if (!enabled()) return;

        ItemStack item = event.getItem().getItemStack();
        if (item.getType() == Material.TRIDENT) {
            patchTrident(item);
            event.getItem().setItemStack(item);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityPickup(EntityPickupItemEvent event) {
        if (!enabled()) return;

        ItemStack item = event.getItem().getItemStack();
        if (item.getType() == Material.TRIDENT) {
            patchTrident(item);
            event.getItem().setItemStack(item);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // There is no switch check here, because patchInventory checks it when the task runs.
        TaskUtil.run(plugin, event.getPlayer(), () -> patchInventory(event.getPlayer()));
    }


    private void patchInventory(Player player) {
        if (!enabled()) return;

        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && item.getType() == Material.TRIDENT) {
                patchTrident(item);
            }
        }
    }

    private void patchTrident(ItemStack item) {
        // Guards against null and non-trident stacks, so the method can be called on any item.
        if (item == null || item.getType() != Material.TRIDENT) return;

        // Without Damageable meta there is no damage to adjust, so the stack is left unchanged.
        if (!(item.getItemMeta() instanceof Damageable meta)) return;

        boolean changed = false;
        // Limit remaining durability to MAX_DURABILITY
        int minDamage = item.getType().getMaxDurability() - MAX_DURABILITY;
        // Example: for a max durability of 250, minDamage is 150. A trident at damage 40 (210 uses
        // left) is set to 150 (100 left), while one already at 180 is untouched. If max durability
        // were under 100, minDamage would be negative and nothing changes.
        if (meta.getDamage() < minDamage) {
            meta.setDamage(minDamage);
            changed = true;
        }

        if (meta.hasEnchant(Enchantment.MENDING)) {
            meta.removeEnchant(Enchantment.MENDING);
            changed = true;
        }

        if (changed) item.setItemMeta(meta);
    }
}
