// Stand-in for Paper: runs tasks on the server's main thread and timers on another thread. A tick
// lasts 50 ms, or the system property standin.tick-millis.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final long tickMillis = Long.getLong("standin.tick-millis", 50L);
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(task -> thread(task, "Server thread"));
    private final ScheduledExecutorService timers = Executors.newScheduledThreadPool(2, task -> thread(task, "Scheduler"));

    private static Thread thread(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * None of these methods checks the plugin; Paper throws for a null plug-in or one not enabled,
     * as during onDisable.
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Future<?> future = main.schedule(logged(task), delay * tickMillis, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        Future<?> future = timers.scheduleAtFixedRate(logged(task), delay * tickMillis, Math.max(1L, period) * tickMillis, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        // Submits at once, where Paper runs it at the next tick.
        return main.submit(task);
    }

    /** Stops both threads when the server stops. */
    public void shutdown() {
        main.shutdownNow();
        timers.shutdownNow();
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException exception) {
                Logger.getLogger("Server").log(Level.WARNING, "Task threw an exception", exception);
            }
        };
    }
}
