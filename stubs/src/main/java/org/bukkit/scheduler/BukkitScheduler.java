// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread after a delay in ticks. */
public class BukkitScheduler {

    private final Server server;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        // The plugin is ignored here; Bukkit rejects a null or disabled plugin.
        return server.schedule(delayTicks, t -> task.run());
    }
}
