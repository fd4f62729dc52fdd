// Stand-in server: its BukkitScheduler and BukkitTask.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/** Sync tasks run as the server ticks (the console's "tick N"); async ones at once on daemon threads. */
public class SchedulerImpl implements BukkitScheduler {

    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<>();
    private final Set<Thread> running = ConcurrentHashMap.newKeySet();
    private long currentTick;

    private static void check(Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
    }

    private synchronized Task schedule(Plugin plugin, Runnable task, long delay, long period) {
        check(plugin);
        Task t = new Task(plugin, task, currentTick + Math.max(0, delay), period);
        tasks.add(t);
        return t;
    }

    @Override
    public @NotNull BukkitTask runTask(@NotNull Plugin plugin, @NotNull Runnable task) { return schedule(plugin, task, 0, 0); }

    @Override
    public @NotNull BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period) {
        // A negative period becomes 1, so the task repeats every tick, unlike CraftBukkit, where a
        // negative period means the task runs only once.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public @NotNull BukkitTask runTaskAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task) {
        check(plugin);
        Task t = new Task(plugin, task, 0, 0);
        Thread thread = new Thread(() -> {
            try {
                t.run();
            } finally {
                running.remove(Thread.currentThread());
            }
        }, "Stand-in async task #" + t.id);
        thread.setDaemon(true);
        running.add(thread);
        thread.start();
        return t;
    }

    public synchronized void cancelTask(int taskId) { tasks.removeIf(t -> t.id == taskId && (t.cancelled = true)); }

    /**
     * Async tasks are never in this list, so a plugin's async task that has not yet started still
     * runs, unlike CraftBukkit, whose cancelTasks also cancels pending async tasks.
     */
    public synchronized void cancelTasks(@NotNull Plugin plugin) { tasks.removeIf(t -> t.owner == plugin && (t.cancelled = true)); }

    /** Waits, up to millis, for the running async tasks. */
    public void awaitAsync(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        for (Thread t : List.copyOf(running)) {
            try {
                t.join(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits up to 10 s for async tasks, then runs n ticks; a task scheduled during a tick runs from the next. */
    public void tick(int n) {
        // A real server does not wait for async tasks before it ticks.
        awaitAsync(10_000);
        for (int i = 0; i < n; i++) {
            List<Task> due;
            synchronized (this) {
                currentTick++;
                due = new ArrayList<>(tasks.stream().filter(t -> t.next <= currentTick).toList());
                due.sort(Comparator.comparingLong((Task t) -> t.next).thenComparingInt(t -> t.id));
            }
            for (Task t : due) {
                t.run();
                synchronized (this) {
                    if (t.period > 0 && !t.cancelled) {
                        t.next = currentTick + t.period;
                    } else {
                        tasks.remove(t);
                    }
                }
            }
        }
    }

    private final class Task implements BukkitTask {

        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private volatile long next;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long next, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        void run() {
            try {
                if (!cancelled) {
                    runnable.run();
                }
            } catch (Throwable e) {
                owner.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", e);
            }
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() {
            cancelled = true;
            cancelTask(id);
        }
    }
}
