// Stand-in for a Paper 1.19 API type.
package org.bukkit.event;

import org.jetbrains.annotations.NotNull;

import standin.PluginManagerImpl;

/** The handlers of one event class (the stand-in's plugin manager holds them, by list). */
public class HandlerList {

    /** Removes the listener from every event. */
    public static void unregisterAll(@NotNull Listener listener) { PluginManagerImpl.unregister(h -> h.listener() == listener); }
}
