// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A slot of a window was clicked; the raw slot counts the top inventory first. */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final ClickType click;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * Drops the slot type and action in this stub, unlike Bukkit, which keeps them for
     * getSlotType() and getAction().
     */
    public InventoryClickEvent(@NotNull InventoryView view, @NotNull InventoryType.SlotType type, int slot,
            @NotNull ClickType click, @NotNull InventoryAction action) {
        super(view);
        this.rawSlot = slot;
        this.click = click;
    }

    public final @NotNull HumanEntity getWhoClicked() { return transaction.getPlayer(); }

    public @Nullable Inventory getClickedInventory() { return transaction.getInventory(rawSlot); }

    /** The slot within the clicked inventory. */
    public int getSlot() { return transaction.convertSlot(rawSlot); }

    public @NotNull ClickType getClick() { return click; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
