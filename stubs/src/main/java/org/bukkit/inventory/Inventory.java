// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Item slots. addItem, removeItem, containsAtLeast and firstEmpty use the storage slots (a player's 0-35);
 * getContents and removeItemAnySlot cover every slot.
 */
public interface Inventory {

    int getSize();

    /** The live stack, or null when the slot is empty. */
    @Nullable ItemStack getItem(int index);

    /** Stores a copy; null or AIR empties the slot. */
    void setItem(int index, @Nullable ItemStack item);

    /** Fills similar stacks up to their maximum, then empty slots; returns what did not fit, by argument index. */
    @NotNull HashMap<Integer, ItemStack> addItem(@NotNull ItemStack... items) throws IllegalArgumentException;

    /** Takes similar stacks up to each amount; returns what was missing, by argument index. */
    @NotNull HashMap<Integer, ItemStack> removeItem(@NotNull ItemStack... items) throws IllegalArgumentException;

    @NotNull HashMap<Integer, ItemStack> removeItemAnySlot(@NotNull ItemStack... items) throws IllegalArgumentException;

    /** Every slot, null where empty. */
    ItemStack[] getContents();

    /** Whether similar stacks add up to amount. */
    boolean containsAtLeast(@Nullable ItemStack item, int amount);

    /** The first empty storage slot, or -1. */
    int firstEmpty();

    void clear();

    @NotNull InventoryType getType();

    @Nullable InventoryHolder getHolder();
}
