package de.obmetix.plugin.util;

import de.obmetix.plugin.RestrictionsPlugin;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

/**
 * Thin wrapper around Folia's scheduler API.
 *
 * Global tasks run on the global region thread via GlobalRegionScheduler;
 * a player's tasks run on the thread of the region that owns the player via its EntityScheduler;
 * AsyncScheduler is used for tasks that do no world mutations.
 *
 * Methods:
 *   run()           — one-shot on global region thread, or on the given player's region thread
 *   runLater()      — delayed one-shot on global region thread, or on the given
 *                     player's region thread
 *   runAsyncTimer() — repeating on async thread; the task itself must hop to
 *                     the region thread before touching the world.
 *   runAsync()      — fire-once on async thread; same world-mutation caveat applies.
 *
 * All methods do nothing while the plugin is disabled.
 **/
public final class TaskUtil {

    private TaskUtil() {}

    /** Runs {@code runnable} on the global region thread. */
    public static void run(RestrictionsPlugin plugin, Runnable runnable) {
        // Every entry point returns early while the plugin is disabled, because Folia schedulers
        // refuse tasks from a disabled plugin.
        if (!plugin.isEnabled()) return;
        plugin.getServer().getGlobalRegionScheduler()
                .run(plugin, task -> runnable.run());
    }

    /** Runs {@code runnable} on the global region thread after {@code delayTicks} ticks. */
    public static void runLater(RestrictionsPlugin plugin, Runnable runnable, long delayTicks) {
        if (!plugin.isEnabled()) return;
        plugin.getServer().getGlobalRegionScheduler()
                .runDelayed(plugin, task -> runnable.run(), delayTicks);
    }

    /** Runs {@code runnable} on the thread of the region that owns {@code player}. */
    public static void run(RestrictionsPlugin plugin, Player player, Runnable runnable) {
        if (!plugin.isEnabled()) return;
        player.getScheduler().run(plugin, task -> runnable.run(), null);
    }

    /** Runs {@code runnable} on the region thread of {@code player} after {@code delayTicks} ticks. */
    public static void runLater(RestrictionsPlugin plugin, Player player, Runnable runnable, long delayTicks) {
        if (!plugin.isEnabled()) return;
        player.getScheduler().runDelayed(plugin, task -> runnable.run(), null, delayTicks);
    }

    /**
     * Schedules {@code runnable} to run repeatedly on an async thread.
     * {@code delayTicks} and {@code periodTicks} are in server ticks (50 ms each at 20 TPS).
     *
     * <p><strong>Important:</strong> the runnable MUST NOT mutate Bukkit world state directly.
     * Any world access must be wrapped:
     * {@code TaskUtil.run(plugin, () -> { /* world code *\/ })}.
     *
     * @return the {@link ScheduledTask} handle, or {@code null} if the plugin is disabled;
     *         call {@code .cancel()} to stop it.
     */
    public static ScheduledTask runAsyncTimer(RestrictionsPlugin plugin, Runnable runnable,
                                               long delayTicks, long periodTicks) {
        // Callers must handle null here, for example when this is called during shutdown.
        if (!plugin.isEnabled()) return null;
        // AsyncScheduler works in wall-clock time, so ticks are converted at a fixed 50 ms. The
        // period does not stretch when TPS drops: 600 ticks is always 30 000 ms.
        long delayMs  = ticksToMs(delayTicks);
        long periodMs = ticksToMs(periodTicks);
        return plugin.getServer().getAsyncScheduler().runAtFixedRate(plugin,
                task -> runnable.run(),
                delayMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /** Runs {@code runnable} once on an async thread immediately. */
    public static void runAsync(RestrictionsPlugin plugin, Runnable runnable) {
        if (!plugin.isEnabled()) return;
        plugin.getServer().getAsyncScheduler()
                .runNow(plugin, task -> runnable.run());
    }

    // ── Internal ────────────────────────────────────────────────────────────

    /** Converts ticks to milliseconds (50 ms per tick) for Folia's AsyncScheduler. */
    private static long ticksToMs(long ticks) {
        // Assumes the nominal 20 TPS; a tick count large enough to overflow when multiplied by 50
        // is not checked.
        return ticks * 50L;
    }
}
