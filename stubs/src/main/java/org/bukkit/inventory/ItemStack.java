// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import standin.ItemMetaImpl;

/** A stack of one material, with an optional meta. */
public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private ItemMetaImpl meta;

    public ItemStack(@NotNull Material type) {
        this(type, 1);
    }

    public ItemStack(@NotNull Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public @NotNull Material getType() { return type; }

    /** The meta follows: dropped for AIR, converted to or from a skull's. */
    public void setType(@NotNull Material type) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        setItemMeta(meta);
    }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy (a SkullMeta for PLAYER_HEAD); null for AIR. */
    public @Nullable ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta == null ? ItemMetaImpl.create(type) : meta.clone();
    }

    /** Stores a copy; null or an empty meta removes it. */
    public boolean setItemMeta(@Nullable ItemMeta itemMeta) {
        meta = itemMeta == null || type == Material.AIR ? null : ItemMetaImpl.convert(itemMeta, type);
        meta = meta == null || meta.isEmpty() ? null : meta;
        return itemMeta == null || type != Material.AIR;
    }

    public boolean hasItemMeta() { return meta != null; }

    public @NotNull Map<Enchantment, Integer> getEnchantments() { return meta == null ? Map.of() : meta.getEnchants(); }

    /** Same material and meta, whatever the amounts. */
    public boolean isSimilar(@Nullable ItemStack stack) {
        return stack != null && type == stack.type && Objects.equals(meta, stack.meta);
    }

    @Override
    public boolean equals(Object obj) { return obj instanceof ItemStack s && amount == s.amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public @NotNull ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}"; }
}
