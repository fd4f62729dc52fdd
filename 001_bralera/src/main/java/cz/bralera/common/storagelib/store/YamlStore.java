package cz.bralera.common.storagelib.store;

import cz.bralera.common.CommonPlugin;
import cz.bralera.common.auxdatalib.AuxData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A YAML file read into AuxData. A missing file can be copied from the plugin's bundled resource
 * of the same name.
 */
public class YamlStore extends AStore {

    private final CommonPlugin plugin;
    private final File file;
    private final boolean copyDefault;
    private AuxData data;

    public YamlStore(@NotNull CommonPlugin plugin, @NotNull File file, boolean copyDefault) {
        this.plugin = plugin;
        this.file = file;
        this.copyDefault = copyDefault;
    }

    /**
     * Creates the folder, copies the bundled default when needed and reads the file. A document
     * that is empty or not a map leaves the data null.
     */
    @Override
    @NotNull
    public YamlStore prepare() throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());

        if (copyDefault && !file.exists()) {
            try (InputStream in = plugin.getResourceAsStream("/" + file.getName())) {
                if (in == null) throw new FileNotFoundException("No bundled resource /" + file.getName());
                Files.copy(in, file.toPath());
            }
        }

        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
            data = loaded instanceof Map<?, ?> map ? new AuxData(map) : null;
        }
        return this;
    }

    @Override
    @Nullable
    public AuxData getData() {
        return data;
    }
}
