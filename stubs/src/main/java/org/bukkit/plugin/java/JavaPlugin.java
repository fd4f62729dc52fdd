// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import standin.Output;
import standin.Plugins;

/** A plugin's main class. As on Paper, the no-arg constructor already sees the server, description and data folder. */
public abstract class JavaPlugin implements Plugin {

    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private boolean isEnabled;

    public JavaPlugin() {
        // The server, description and folder come from Plugins here rather than from Bukkit's
        // plugin class loader, but construction still fails without them, as in Bukkit.
        Plugins.Init init = Plugins.pending();
        if (init == null) {
            throw new IllegalStateException("JavaPlugin requires the stand-in server to construct it");
        }
        this.server = init.server();
        this.description = init.description();
        this.dataFolder = init.dataFolder();
        this.logger = Output.logger(description.getName());
        Plugins.adopt(this, this::setEnabled);
    }

    @Override
    public final @NotNull File getDataFolder() { return dataFolder; }

    @Override
    public final @NotNull PluginDescriptionFile getDescription() { return description; }

    @Override
    public final @NotNull Server getServer() { return server; }

    @Override
    public @NotNull Logger getLogger() { return logger; }

    @Override
    public final @NotNull String getName() { return description.getName(); }

    @Override
    public final boolean isEnabled() { return isEnabled; }

    /** Sets the flag, then calls onEnable or onDisable if it changed. */
    protected final void setEnabled(final boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    /** A file of the plugin's class path, or null. */
    public @Nullable InputStream getResource(@NotNull String filename) {
        // A null filename is not checked here, whereas Bukkit throws IllegalArgumentException for
        // it.
        try {
            URL url = getClass().getClassLoader().getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() { return description.getFullName(); }
}
