package cz.bralera.core.services.menu;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * An icon in a menu and what a click on it does.
 */
public abstract class Button {

    /**
     * The item shown in the button's slots; called once for each slot it is set in.
     */
    public abstract ItemStack getIcon();

    public abstract void onClick(ClickType clickType);

    /**
     * Called after onClick(ClickType), with the click event already cancelled. Does nothing unless
     * overridden.
     */
    public void onClick(@NotNull ClickType clickType, @NotNull InventoryClickEvent event) {
    }
}
