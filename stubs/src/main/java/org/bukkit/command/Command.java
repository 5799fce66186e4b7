// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.command;

/** A command by name. */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
