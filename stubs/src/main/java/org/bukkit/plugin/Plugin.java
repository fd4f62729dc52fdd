// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.jetbrains.annotations.NotNull;

/** A plugin. */
public interface Plugin {

    @NotNull File getDataFolder();

    @NotNull PluginDescriptionFile getDescription();

    @NotNull Server getServer();

    boolean isEnabled();

    void onDisable();

    void onLoad();

    void onEnable();

    @NotNull Logger getLogger();

    @NotNull String getName();
}
