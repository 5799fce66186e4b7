// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.plugin;

/** A plug-in, as schedulers and the plugin manager take it. */
public interface Plugin {
}
