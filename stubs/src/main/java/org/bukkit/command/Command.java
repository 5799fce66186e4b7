// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.command;

/** A command, as its executor and tab completer are handed it. */
public class Command {
}
