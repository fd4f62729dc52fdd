// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Name, lore, enchantments, custom model data; the String forms are the components' legacy "§" text. */
public interface ItemMeta extends Cloneable {

    boolean hasDisplayName();

    @Nullable Component displayName();

    void displayName(@Nullable Component displayName);

    @Deprecated
    @NotNull String getDisplayName();

    @Deprecated
    void setDisplayName(@Nullable String name);

    boolean hasLore();

    @Nullable List<Component> lore();

    void lore(@Nullable List<? extends Component> lore);

    @Deprecated
    @Nullable List<String> getLore();

    @Deprecated
    void setLore(@Nullable List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(@Nullable Integer data);

    boolean hasEnchants();

    @NotNull Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(@NotNull Enchantment ench, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(@NotNull Enchantment ench);

    @NotNull ItemMeta clone();
}
