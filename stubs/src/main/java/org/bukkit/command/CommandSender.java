// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.command;

/** Whoever runs a command: a player or the console. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
