// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one world, the online players, the plug-ins loaded from their plugin.yml, their
 * commands, event dispatch and the schedulers. Its main thread is whoever calls {@link #tick}:
 * tests advance ticks themselves, the console main every 50 ms.
 */
public class Server {

    /** A task queued for the main thread, and the region it runs in: a player or the global one. */
    public static final class Task implements ScheduledTask, BukkitTask {
        private final long runAt;
        private final Consumer<ScheduledTask> body;
        private final Object region;
        private volatile boolean cancelled;

        private Task(long runAt, Consumer<ScheduledTask> body, Object region) {
            this.runAt = runAt;
            this.body = body;
            this.region = region;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final File folder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler(this);
    private final AsyncScheduler asyncScheduler = new AsyncScheduler();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private static final Object GLOBAL_REGION = new Object();
    /** The region of the task running now; null outside tasks, where events and commands run. */
    private Object currentRegion;

    /** A server whose plug-ins keep their data under {@code folder}/plugins. */
    public Server(File folder) {
        this.folder = folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return globalRegionScheduler;
    }

    public AsyncScheduler getAsyncScheduler() {
        return asyncScheduler;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        // This is a snapshot taken now, where Bukkit returns an unmodifiable view that follows
        // joins and quits.
        return List.copyOf(players);
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Loads the plug-in whose plugin.yml {@code loader} holds: creates its main class, gives it
     * its data folder, declares its commands and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml found");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), loader);
        Map<String, Map<String, Object>> declared =
                (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        // Aliases in plugin.yml are not registered, unlike Bukkit, so only the declared names
        // resolve.
        declared.forEach((command, properties) -> commands.put(command.toLowerCase(), new PluginCommand(
                plugin, properties == null ? null : (String) properties.get("permission"))));
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        plugin.setEnabled(true);
        return plugin;
    }

    /** Brings {@code player} online and fires PlayerJoinEvent. */
    public Player join(Player player) {
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Fires PlayerQuitEvent and takes {@code player} offline. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** Runs a command line as typed by {@code sender}, without the leading slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** The completions for a partly typed command line; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Queues {@code body} for the global region, {@code delayTicks} ticks from now (at least one). */
    public Task schedule(long delayTicks, Consumer<ScheduledTask> body) {
        return schedule(delayTicks, body, GLOBAL_REGION);
    }

    /** Queues {@code body} for {@code region}, {@code delayTicks} ticks from now (at least one). */
    public synchronized Task schedule(long delayTicks, Consumer<ScheduledTask> body, Object region) {
        Task task = new Task(currentTick + Math.max(1, delayTicks), body, region);
        tasks.add(task);
        return task;
    }

    /**
     * As on a server whose regions tick on their own threads, a task may touch a player only in
     * that player's region: the global region owns no player.
     */
    public boolean isOwnedByCurrentRegion(Player player) {
        // Outside tasks, every player counts as owned; Folia asks whether the calling thread's
        // region owns the player.
        return currentRegion == null || currentRegion == player;
    }

    /** Advances the main thread by {@code ticks} ticks, running the tasks that fall due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                currentTick++;
                tasks.removeIf(task -> task.runAt <= currentTick && due.add(task));
            }
            for (Task task : due) {
                if (task.cancelled) continue;
                currentRegion = task.region;
                try {
                    task.body.accept(task);
                } finally {
                    currentRegion = null;
                }
            }
        }
    }

    /** Disables every plug-in and stops the background threads. */
    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.setEnabled(false);
        asyncScheduler.shutdown();
    }
}
