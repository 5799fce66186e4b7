// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package io.papermc.paper.threadedregions.scheduler;

/** A task handed to a scheduler. */
public interface ScheduledTask {

    /**
     * Paper returns CancelledState.
     */
    void cancel();
}
