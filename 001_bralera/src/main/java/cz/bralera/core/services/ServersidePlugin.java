/*
 * Base plugin that wraps Bukkit's load, enable and disable callbacks around abstract subclass
 * hooks. It logs each phase with its duration in milliseconds. onEnable runs enable() before
 * initializing the services and mechanics controllers. onDisable runs disable() while those
 * controllers are still active, then terminates them. The volatile loaded flag turns true only
 * after every enable step succeeds, and it turns false before any teardown begins.
 */
package cz.bralera.core.services;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;

import java.io.InputStream;
import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ServersidePlugin extends JavaPlugin implements CommonPlugin {

    /**
     * Volatile because other threads, such as the update check's, read it.
     */
    private volatile boolean pluginIsLoaded = false;

    @Override
    public void onLoad() {
        long curTime = System.currentTimeMillis();
        // The leading escape sequence is an ANSI code that colours this console line.
        getPluginLogger().info("\033[36m{} loading...", this.getClass().getSimpleName());

        load();

        getPluginLogger().info("\033[36m{} loaded in {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - curTime);
    }

    @Override
    public void onEnable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("{} initializing...", this.getClass().getSimpleName());

        enable();

        // The null checks let a plugin run without either controller. Services are initialized
        // before mechanics, and onDisable terminates them in the same order.
        if (getServicesController() != null) getServicesController().initializeAll();
        if (getMechanicsController() != null) getMechanicsController().initializeAll();

        getPluginLogger().info("{} initialized in {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - curTime);
        // Set last, so that if enable() or a controller throws, the flag stays false.
        pluginIsLoaded = true;
    }

    @Override
    public void onDisable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("\033[31m{} disabling...", this.getClass().getSimpleName());
        // Cleared before any teardown, so other threads stop treating the plugin as loaded while
        // disable() runs.
        pluginIsLoaded = false;

        disable();

        if (getServicesController() != null) getServicesController().terminateAll();
        if (getMechanicsController() != null) getMechanicsController().terminateAll();

        getPluginLogger().info("\033[31m{} disabled in {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - curTime);
    }

    /**
     * Each hook is called once, from onLoad, onEnable or onDisable in turn, before the logging of
     * that phase ends.
     */
    public abstract void load();
    public abstract void enable();
    public abstract void disable();

    @Override
    public abstract AuxStorage getStorage();

    @Override
    public abstract Optional<AStore> getConfiguration();

    /**
     * Used for every phase log, including the one in onLoad, so it must be usable before load()
     * runs.
     */
    public abstract Logger getPluginLogger();

    /**
     * True once onEnable has finished, false again from the start of onDisable.
     */
    public boolean isPluginIsLoaded() {
        return pluginIsLoaded;
    }

    @Override
    public @Nullable InputStream getResourceAsStream(final @NotNull String path) {
        // Resolved from the root of the plugin class's own jar, with or without a leading slash.
        return getClass().getResourceAsStream(path.startsWith("/") ? path : "/" + path);
    }
}
