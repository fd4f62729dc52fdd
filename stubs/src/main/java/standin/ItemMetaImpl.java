// Stand-in server: its ItemMeta.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Equal when name and lore have the same legacy text and enchantments and model data are equal. */
public class ItemMetaImpl implements ItemMeta {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private Component displayName;
    private List<Component> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Integer customModelData;

    /** An empty meta for the material: a SkullMeta for PLAYER_HEAD. */
    public static @NotNull ItemMetaImpl create(@NotNull Material type) {
        return type == Material.PLAYER_HEAD ? new SkullMetaImpl() : new ItemMetaImpl();
    }

    /** A copy fit for the material. */
    public static @NotNull ItemMetaImpl convert(@NotNull ItemMeta meta, @NotNull Material type) {
        ItemMetaImpl source = (ItemMetaImpl) meta;
        if ((type == Material.PLAYER_HEAD) == (source instanceof SkullMetaImpl)) {
            return source.clone();
        }
        ItemMetaImpl copy = create(type);
        copy.displayName = source.displayName;
        copy.lore(source.lore);
        copy.enchants.putAll(source.enchants);
        copy.customModelData = source.customModelData;
        return copy;
    }

    public boolean isEmpty() { return displayName == null && lore == null && enchants.isEmpty() && customModelData == null; }

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public @Nullable Component displayName() { return displayName; }

    @Override
    public void displayName(@Nullable Component displayName) { this.displayName = displayName; }

    @Override
    public @NotNull String getDisplayName() { return displayName == null ? "" : LEGACY.serialize(displayName); }

    @Override
    public void setDisplayName(@Nullable String name) { displayName = name == null || name.isEmpty() ? null : LEGACY.deserialize(name); }

    @Override
    public boolean hasLore() { return lore != null; }

    @Override
    public @Nullable List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void lore(@Nullable List<? extends Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    @Override
    public @Nullable List<String> getLore() { return lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList()); }

    @Override
    public void setLore(@Nullable List<String> lore) {
        lore(lore == null ? null : lore.stream().map(s -> (Component) LEGACY.deserialize(String.valueOf(s))).toList());
    }

    @Override
    public boolean hasCustomModelData() { return customModelData != null; }

    /**
     * Without model data this gives 0, whereas Bukkit throws IllegalStateException and asks for
     * hasCustomModelData first.
     */
    @Override
    public int getCustomModelData() { return customModelData == null ? 0 : customModelData; }

    @Override
    public void setCustomModelData(@Nullable Integer data) { customModelData = data; }

    @Override
    public boolean hasEnchants() { return !enchants.isEmpty(); }

    /**
     * This copy can be changed, whereas Bukkit returns an immutable map.
     */
    @Override
    public @NotNull Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /** False when it was already there at that level, or the level is below 1 without ignoreLevelRestriction. */
    @Override
    public boolean addEnchant(@NotNull Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Only levels below 1 are refused here; without ignoreLevelRestriction, Bukkit also
        // refuses a level above the enchantment's maximum.
        if (!ignoreLevelRestriction && level < 1) {
            return false;
        }
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(@NotNull Enchantment ench) { return enchants.remove(ench) != null; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMetaImpl m && m.getClass() == getClass() && getDisplayName().equals(m.getDisplayName())
                && Objects.equals(getLore(), m.getLore()) && enchants.equals(m.enchants) && Objects.equals(customModelData, m.customModelData);
    }

    @Override
    public int hashCode() { return Objects.hash(getDisplayName(), getLore(), enchants, customModelData); }

    @Override
    public @NotNull ItemMetaImpl clone() {
        try {
            ItemMetaImpl copy = (ItemMetaImpl) super.clone();
            copy.lore(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return "ItemMeta{name=" + getDisplayName() + ", lore=" + getLore() + ", enchants=" + enchants + "}"; }
}
