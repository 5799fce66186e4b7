package de.obmetix.plugin.gui;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Captures a player's next chat line as GUI input. One callback per player: a new awaitInput
 * replaces any earlier one.
 */
public class ChatInputHandler implements Listener {

    /** player UUID → callback to fire with the chat message */
    private static final Map<UUID, Consumer<String>> pending = new ConcurrentHashMap<>();

    private static RestrictionsPlugin pluginRef;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public static void init(RestrictionsPlugin plugin)
    {
        pluginRef = plugin;
        plugin.getServer().getPluginManager().registerEvents(new ChatInputHandler(), plugin);
    }

    // ── API ───────────────────────────────────────────────────────────────────

    /**
     * Register a one-shot chat input callback for {@code player}.
     * The callback fires on the main thread with the raw (trimmed) message.
     * Times out after 60 seconds (1200 ticks) and tells the player.
     */
    public static void awaitInput(Player player, RestrictionsPlugin plugin, Consumer<String> callback)
    {
        UUID uid = player.getUniqueId();
        pending.put(uid, callback);

        // Schedule a timeout cleanup
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Removes only this request: if the input already arrived, the player quit, or a newer
            // request replaced it, nothing is removed and no timeout message is sent.
            if (pending.remove(uid, callback))
            {
                player.sendMessage("§b[ItemRestrict] §cInput timed out. Re-open the GUI to try again.");
            }
        }, 60 * 20L);
    }

    // ── Event ─────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event)
    {
        UUID uid = event.getPlayer().getUniqueId();
        // Removing here makes the callback one-shot. The chat event runs off the main thread,
        // hence the concurrent map.
        Consumer<String> cb = pending.remove(uid);
        if (cb == null) return;

        // Cancelled so the answer is not broadcast as a normal chat message. LOWEST priority runs
        // this before other listeners.
        event.setCancelled(true);
        String msg = event.getMessage().trim();

        // Fire back on main thread
        TaskUtil.run(pluginRef, () -> cb.accept(msg));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event)
    {
        // Drops any pending callback so a later timeout finds nothing and sends no message.
        pending.remove(event.getPlayer().getUniqueId());
    }

}
