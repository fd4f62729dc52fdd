package cz.bralera.common.storagelib;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.storagelib.store.YamlStore;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Gives stores for files under the plugin's data folder.
 */
public class AuxStorage {

    private final CommonPlugin plugin;

    public AuxStorage(@NotNull CommonPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A YAML store for {@code <data folder>/<folder>/<fileName>}, not yet read: call prepare().
     *
     * @param copyDefault Whether prepare() copies the bundled {@code /<fileName>} when the file is
     *                    missing.
     */
    @NotNull
    public YamlStore provideYaml(@NotNull String folder, @NotNull String fileName, boolean copyDefault) {
        return new YamlStore(plugin, new File(new File(plugin.getDataFolder(), folder), fileName), copyDefault);
    }
}
