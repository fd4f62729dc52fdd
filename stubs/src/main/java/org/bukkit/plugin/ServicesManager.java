// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Services plugins provide. */
public interface ServicesManager {

    <T> void register(@NotNull Class<T> service, @NotNull T provider, @NotNull Plugin plugin, @NotNull ServicePriority priority);

    /** The highest-priority provider, or null. */
    <T> @Nullable RegisteredServiceProvider<T> getRegistration(@NotNull Class<T> service);
}
