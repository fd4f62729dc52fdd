// Stand-in for a Paper 1.19 API type.
package org.bukkit.event;

/** The order handlers run in, LOWEST first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
