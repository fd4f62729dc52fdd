// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;

/** A provider of a service. */
public class RegisteredServiceProvider<T> {

    private final Plugin plugin;
    private final T provider;
    private final ServicePriority priority;

    /**
     * The service argument is ignored here; Bukkit keeps it and returns it from getService.
     */
    public RegisteredServiceProvider(@NotNull Class<T> service, @NotNull T provider, @NotNull ServicePriority priority,
            @NotNull Plugin plugin) {
        this.plugin = plugin;
        this.provider = provider;
        this.priority = priority;
    }

    public @NotNull Plugin getPlugin() { return plugin; }

    public @NotNull T getProvider() { return provider; }

    public @NotNull ServicePriority getPriority() { return priority; }
}
