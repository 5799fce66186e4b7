// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.scheduler;

/** A task handed to the BukkitScheduler. */
public interface BukkitTask {

    /**
     * Only cancel exists here; Bukkit's task also has getTaskId, getOwner, isSync and isCancelled.
     */
    void cancel();
}
