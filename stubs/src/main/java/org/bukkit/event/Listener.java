// Stand-in for a Paper 1.19 API type.
package org.bukkit.event;

/** A class whose @EventHandler methods get events. */
public interface Listener {
}
