// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event;

/** A holder of {@link EventHandler} methods. */
public interface Listener {
}
