// Stand-in for a Paper 1.19 API type.
package org.bukkit.event;

/** An event that can be cancelled. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
