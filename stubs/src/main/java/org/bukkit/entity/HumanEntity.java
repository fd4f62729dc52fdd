// Stand-in for a Paper 1.19 API type.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A human: name, inventory, open window. */
public interface HumanEntity extends Entity, InventoryHolder {

    @NotNull String getName();

    @Override
    @NotNull PlayerInventory getInventory();

    /** The main-hand item. */
    @Deprecated
    @NotNull ItemStack getItemInHand();

    /** InventoryOpenEvent, then InventoryCloseEvent for the window replaced; null if the open was cancelled. */
    @Nullable InventoryView openInventory(@NotNull Inventory inventory);

    /** The open window, or the player's own crafting view. */
    @NotNull InventoryView getOpenInventory();

    /** Closes the open window (InventoryCloseEvent). */
    void closeInventory();
}
