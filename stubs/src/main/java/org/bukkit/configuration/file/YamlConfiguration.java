// Stand-in for a Paper 1.19 API type.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file of top-level keys (dotted paths are not split), with defaults. */
public class YamlConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    /** A missing or unreadable file gives an empty configuration. */
    public static @NotNull YamlConfiguration loadConfiguration(@NotNull File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // A non-map top level loads empty without a message; Bukkit logs it as invalid.
            if (file.isFile() && new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map) {
                map.forEach((k, v) -> config.values.put(String.valueOf(k), v));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    /** With copyDefaults, a default counts as set. */
    public boolean isSet(@NotNull String path) {
        // A key with a null value counts as set here; Bukkit drops such a key, so isSet is false.
        return values.containsKey(path) || (options.copyDefaults() && defaults.containsKey(path));
    }

    public void addDefault(@NotNull String path, @Nullable Object value) { defaults.put(path, value); }

    public @NotNull YamlConfigurationOptions options() { return options; }

    public boolean getBoolean(@NotNull String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }

    public @Nullable String getString(@NotNull String path) {
        Object v = values.containsKey(path) ? values.get(path) : defaults.get(path);
        // Lists and maps give null here; Bukkit returns their toString.
        return v instanceof String || v instanceof Number || v instanceof Boolean ? v.toString() : null;
    }

    /** The header as "# " lines, then the values and, with copyDefaults, the missing defaults. */
    public void save(@NotNull File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (options.header() != null) {
            options.header().lines().forEach(l -> sb.append("# ").append(l).append('\n'));
            sb.append('\n');
        }
        Map<String, Object> out = new LinkedHashMap<>(values);
        if (options.copyDefaults()) {
            defaults.forEach(out::putIfAbsent);
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        sb.append(out.isEmpty() ? "" : new Yaml(dump).dump(out));
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), sb, StandardCharsets.UTF_8);
    }
}
