package de.obmetix.plugin;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in loaded from its plugin.yml,
 * and brings the op player "admin" online.
 */
public abstract class ServerTestBase {

    @TempDir
    protected File folder;
    protected Server server;
    protected Player admin;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder);
        // The test's own class loader, so the plug-in and its plugin.yml come from the test class
        // path.
        server.loadPlugin(getClass().getClassLoader());
        admin = join("admin", true);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Stops the server and starts a new one on the same folder. */
    protected void restart() throws Exception {
        server.stop();
        // Uses the same folder, so files the plug-in wrote survive; admin becomes a new player
        // object.
        startServer();
    }

    protected Player join(String name, boolean op) {
        Player player = new Player(server, name);
        player.setOp(op);
        return server.join(player);
    }

    /** Runs a command as {@code player}; returns what it was told, colours stripped. */
    protected String run(Player player, String commandLine) {
        // Counted first so only replies to this command come back; anything sent on a later tick
        // is missed.
        int before = player.getMessages().size();
        server.dispatchCommand(player, commandLine);
        return told(player, before);
    }

    protected String cmd(String commandLine) {
        return run(admin, commandLine);
    }

    /** The messages {@code player} got from index {@code from} on, one a line, colours stripped. */
    protected static String told(Player player, int from) {
        StringBuilder out = new StringBuilder();
        // from must lie between 0 and the message count, or subList throws.
        for (String m : player.getMessages().subList(from, player.getMessages().size())) {
            out.append(ChatColor.stripColor(m)).append('\n');
        }
        return out.toString();
    }

    protected <E extends Event> E fire(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    protected World world() {
        return server.getWorlds().get(0);
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/Restrictions/" + name);
    }
}
