// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Runs tasks on background threads, in wall-clock time. */
public class AsyncScheduler {

    private static final class AsyncTask implements ScheduledTask {
        private volatile Future<?> future;

        @Override
        public void cancel() {
            future.cancel(false);
        }
    }

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "async-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Ignores plugin; Paper keeps it with the task, to cancel on disable.
     */
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        AsyncTask handle = new AsyncTask();
        handle.future = executor.submit(() -> task.accept(handle));
        return handle;
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task,
                                       long initialDelay, long period, TimeUnit unit) {
        AsyncTask handle = new AsyncTask();
        handle.future = executor.scheduleAtFixedRate(() -> task.accept(handle), initialDelay, period, unit);
        return handle;
    }

    /** Stops every task; the server calls it when it stops. */
    public void shutdown() {
        executor.shutdownNow();
    }
}
