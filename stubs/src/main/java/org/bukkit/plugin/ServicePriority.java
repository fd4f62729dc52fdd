// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

/** Which provider of a service wins. */
public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
