// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player sends a chat line. */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {

    private final String message;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        // Unlike Bukkit's, the message cannot be changed.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
