package cz.bralera.core.abstraction;

import cz.bralera.core.services.ServersidePlugin;

import org.jetbrains.annotations.NotNull;

/**
 * A gameplay part of a plugin. It is run like a service, by the plugin's mechanics controller.
 */
public abstract class AServersideMechanic<P extends ServersidePlugin> extends AServersideService<P> {

    public AServersideMechanic(@NotNull P plugin, @NotNull String name) {
        super(plugin, name);
    }
}
