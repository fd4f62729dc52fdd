// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;

/** What plugin.yml says: name, version, main class. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(@NotNull String pluginName, @NotNull String pluginVersion, @NotNull String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public @NotNull String getName() { return name; }

    public @NotNull String getVersion() { return version; }

    public @NotNull String getMain() { return main; }

    /** "NAME vVERSION", e.g. "Vault v1.7". */
    public @NotNull String getFullName() { return name + " v" + version; }
}
