// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
