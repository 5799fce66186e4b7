/*
 * Limits TNT minecarts while the tnt_minecart switch is on. Creation is cancelled once the cart's
 * chunk already holds MAX_PER_CHUNK explosive minecarts, and players standing in that chunk get a
 * message. Projectile damage to existing carts and their combustion are cancelled.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExplosiveMinecart;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;

public class TntMinecartListener implements Listener {

    /**
     * With 2 carts already counted in the chunk, a new one is cancelled; with 1, it goes through.
     */
    private static final int MAX_PER_CHUNK = 2;
    private final RestrictionsPlugin plugin;

    public TntMinecartListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("tnt_minecart");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onVehicleCreate(VehicleCreateEvent event) {
        if (!enabled()) return;

        if (!(event.getVehicle() instanceof ExplosiveMinecart)) return;

        // The chunk comes from the new vehicle's location, and countInChunk scans every entity in
        // that chunk.
        Chunk chunk = event.getVehicle().getLocation().getChunk();
        if (countInChunk(chunk) >= MAX_PER_CHUNK) {
            event.setCancelled(true);
            // The message task compares each online player's current chunk with the cart's chunk,
            // so only players inside that chunk are told.
            TaskUtil.run(plugin, () -> {
                plugin.getServer().getOnlinePlayers().stream()
                        .filter((player) -> player.getLocation().getChunk().equals(chunk))
                        .forEach(player -> player.sendMessage("§cMax TNT Minecarts per chunk (" + MAX_PER_CHUNK + ") reached."));
            });
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHit(EntityDamageByEntityEvent event) {
        if (!enabled()) return;

        // Only damage dealt by a projectile to an explosive minecart is cancelled; melee and other
        // damage still applies.
        if (!(event.getEntity() instanceof ExplosiveMinecart) || !(event.getDamager() instanceof Projectile)) return;
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCombustByEntity(EntityCombustByEntityEvent event) {
        if (!enabled()) return;

        if (!(event.getEntity() instanceof ExplosiveMinecart)) return;
        event.setCancelled(true);
    }

    private int countInChunk(Chunk chunk) {
        int count = 0;
        for (Entity entity : chunk.getEntities()) {
            if (entity instanceof ExplosiveMinecart) count++;
        }
        return count;
    }

    /**
     * Cancels combustion of an explosive minecart whatever its cause.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCombust(EntityCombustEvent event) {
        if (!enabled()) return;
        if (!(event.getEntity() instanceof ExplosiveMinecart)) return;
        event.setCancelled(true);
    }
}
