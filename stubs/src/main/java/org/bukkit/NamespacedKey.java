// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/** A "namespace:key" id; a plugin's namespace is its lower-cased name. */
public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(@NotNull String namespace, @NotNull String key) {
        // Unlike Paper, only the characters are checked; Paper also rejects a key whose
        // "namespace:key" form reaches 256 characters.
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + namespace + ":" + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(@NotNull Plugin plugin, @NotNull String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static @NotNull NamespacedKey minecraft(@NotNull String key) { return new NamespacedKey("minecraft", key); }

    public @NotNull String getNamespace() { return namespace; }

    public @NotNull String getKey() { return key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + key; }
}
