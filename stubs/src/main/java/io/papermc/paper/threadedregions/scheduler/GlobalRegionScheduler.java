// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread, on the next tick or after a delay in ticks. */
public class GlobalRegionScheduler {

    private final Server server;

    public GlobalRegionScheduler(Server server) {
        this.server = server;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return server.schedule(1, task);
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return server.schedule(delayTicks, task);
    }
}
