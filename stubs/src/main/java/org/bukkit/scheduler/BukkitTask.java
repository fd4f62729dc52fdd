// Stand-in for a Paper 1.19 API type.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {

    int getTaskId();

    boolean isCancelled();

    void cancel();
}
