// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event;

/**
 * Base of all events. The cancelled state lives here; only events that implement Cancellable
 * are treated as cancellable by the dispatcher.
 */
public abstract class Event {

    /**
     * Bukkit's Event has no cancelled state.
     */
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
