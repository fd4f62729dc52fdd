package cz.bralera.core.abstraction;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.services.ServersidePlugin;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A named part of a plugin, run by a ControllerManager. Its event handlers only receive events
 * between registerBukkitListener() and unregisterBukkitListener().
 */
public abstract class AServersideService<P extends ServersidePlugin> implements IControllable, Listener {

    private final P plugin;
    private final String name;

    public AServersideService(@NotNull P plugin, @NotNull String name) {
        this.plugin = plugin;
        this.name = name;
    }

    @NotNull
    public P getPlugin() {
        return plugin;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Registers this object's event handlers with the server, under its plugin.
     */
    public void registerBukkitListener() {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Unregisters all of this object's event handlers.
     */
    public void unregisterBukkitListener() {
        HandlerList.unregisterAll(this);
    }
}
