// Stand-in for a Paper 1.19 API type.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

/** An enchantment (the one the project uses). */
public class Enchantment {

    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness", "DAMAGE_ALL");

    private final NamespacedKey key;
    private final String name;

    private Enchantment(String key, String name) {
        this.key = NamespacedKey.minecraft(key);
        this.name = name;
    }

    public @NotNull NamespacedKey getKey() { return key; }

    /** The legacy name, e.g. DAMAGE_ALL. */
    @Deprecated
    public @NotNull String getName() { return name; }
}
