package cz.bralera.common;

import cz.bralera.common.abstraction.ControllerManager;
import cz.bralera.common.storagelib.AuxStorage;
import cz.bralera.common.storagelib.store.AStore;

import java.io.File;
import java.io.InputStream;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the common libraries need from a plugin: its storage, its controllers, its bundled
 * resources and its data folder.
 */
public interface CommonPlugin {

    AuxStorage getStorage();

    Optional<AStore> getConfiguration();

    @Nullable
    ControllerManager getServicesController();

    @Nullable
    ControllerManager getMechanicsController();

    /**
     * A resource bundled with the plugin, or null when there is none.
     */
    @Nullable
    InputStream getResourceAsStream(@NotNull String path);

    /**
     * The folder the plugin keeps its files in.
     */
    @NotNull
    File getDataFolder();
}
