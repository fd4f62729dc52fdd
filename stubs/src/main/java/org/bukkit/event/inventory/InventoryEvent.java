// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

/** An event about a window. */
public abstract class InventoryEvent extends Event {

    protected InventoryView transaction;

    public InventoryEvent(@NotNull InventoryView transaction) {
        this.transaction = transaction;
    }

    /** The window's top inventory. */
    public @NotNull Inventory getInventory() { return transaction.getTopInventory(); }

    public @NotNull InventoryView getView() { return transaction; }
}
