// Stand-in for a Paper 1.19 API type.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Sync tasks run on the server thread as it ticks (20 a second); async ones on their own threads. A plugin
 * that is not enabled cannot schedule (IllegalPluginAccessException).
 */
public interface BukkitScheduler {

    /** On the next tick. */
    @NotNull BukkitTask runTask(@NotNull Plugin plugin, @NotNull Runnable task) throws IllegalArgumentException;

    /** After delay ticks, then every period ticks. */
    @NotNull BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period)
            throws IllegalArgumentException;

    /** At once, on a new thread. */
    @NotNull BukkitTask runTaskAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task) throws IllegalArgumentException;
}
