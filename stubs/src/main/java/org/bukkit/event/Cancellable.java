// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event;

/** An event whose action a handler can refuse. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
