// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A window: a top inventory over the player's; raw slots count the top first, then slots 9-35, then 0-8. */
public abstract class InventoryView {

    public abstract @NotNull Inventory getTopInventory();

    public abstract @NotNull Inventory getBottomInventory();

    public abstract @NotNull HumanEntity getPlayer();

    public abstract @NotNull InventoryType getType();

    /** The inventory of a raw slot; null outside the window. */
    public @Nullable Inventory getInventory(int rawSlot) {
        return rawSlot < 0 ? null : rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** The slot within its inventory of a raw slot. */
    public int convertSlot(int rawSlot) {
        int slot = rawSlot - getTopInventory().getSize();
        return slot < 0 ? rawSlot : slot < 27 ? slot + 9 : slot - 27;
    }
}
