// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks in the region that owns one player, on the next tick or after a delay in ticks. A task
 * that falls due once the player has left does not run.
 */
public class EntityScheduler {

    private final Player player;

    public EntityScheduler(Player player) {
        this.player = player;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                    long delayTicks) {
        // Ignores retired, which Paper calls for removed entities.
        return player.getServer().schedule(delayTicks, t -> {
            if (player.isOnline()) task.accept(t);
        }, player);
    }
}
