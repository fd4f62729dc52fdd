// Stand-in for a Paper 1.19 API type.
package org.bukkit.configuration.file;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Header and copy-defaults of a YamlConfiguration. */
public class YamlConfigurationOptions {

    private String header;
    private boolean copyDefaults;

    /**
     * Ignores the configuration in this stub, unlike Bukkit, which keeps it for configuration().
     */
    protected YamlConfigurationOptions(@NotNull YamlConfiguration configuration) {
    }

    public @Nullable String header() { return header; }

    public @NotNull YamlConfigurationOptions header(@Nullable String value) {
        this.header = value;
        return this;
    }

    public boolean copyDefaults() { return copyDefaults; }

    public @NotNull YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
