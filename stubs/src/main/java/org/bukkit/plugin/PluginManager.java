// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Plugins and their event handlers. */
public interface PluginManager {

    @Nullable Plugin getPlugin(@NotNull String name);

    /** Registers the listener's @EventHandler methods; the plugin must be enabled. */
    void registerEvents(@NotNull Listener listener, @NotNull Plugin plugin);

    /** Calls the handlers by priority; a handler's exception is logged, not thrown. */
    void callEvent(@NotNull Event event) throws IllegalStateException;
}
