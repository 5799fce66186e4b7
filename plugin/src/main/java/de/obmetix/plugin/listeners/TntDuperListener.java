/*
 * While the tnt_duper switch is on, stops pistons from moving TNT and removes primed TNT that
 * coexists with a TNT block at its spot. Extend and retract both cancel on the first TNT block
 * found among the moved blocks. For each spawned primed TNT, the block at its location is captured
 * and rechecked inside a task run through TaskUtil.
 */
package de.obmetix.plugin.listeners;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class TntDuperListener implements Listener {
    private final RestrictionsPlugin plugin;

    public TntDuperListener(RestrictionsPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean enabled() {
        return plugin.getRestrictionsConfig().isEnabled("tnt_duper");
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (!enabled()) return;

        for (Block block : event.getBlocks()) {
            if (block.getType() == Material.TNT) {
                // One TNT block is enough to cancel the whole push, so return skips the rest of
                // the list.
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (!enabled()) return;

        for (Block block : event.getBlocks()) {
            if (block.getType() == Material.TNT) {
                event.setCancelled(true);
                return;
            }
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntPrime(EntitySpawnEvent event) {
        if (!enabled()) return;

        if (!(event.getEntity() instanceof TNTPrimed primed)) return;
        // The block is captured at spawn time, but its type is read when the task runs. When the
        // TNT block has been replaced by the entity, as normal ignition does, the entity is left
        // alone.
        Block block = primed.getLocation().getBlock();
        // Remove the primed TNT if a TNT block is still in its place on the next tick
        TaskUtil.run(plugin, () -> {
            if (!primed.isDead() && block.getType() == Material.TNT) {
                primed.remove();
            }
        });
    }
}
