/*
 * Cancels iron golem spawns while the iron_farm switch is on, except golems a player builds from
 * blocks. Spawns with any other reason, such as spawner or egg golems, are stopped. Other entity
 * types pass untouched.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class IronFarmListener implements Listener {
    private final RestrictionsPlugin plugin;

    public IronFarmListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("iron_farm");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onGolemSpawn(CreatureSpawnEvent event) {
        if (!enabled()) return;

        if (event.getEntityType() != EntityType.IRON_GOLEM) return;
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.BUILD_IRONGOLEM) {
            event.setCancelled(true);
        }
    }
}
