package cz.bralera.saveitem.listeners.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a save item keeps a dying player's inventory, before anything drops. Listeners may
 * change the item list or the chance that each stack is kept.
 */
public class PlayerDeathDropItemsEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private float chance;
    private List<ItemStack> itemStacks;

    public PlayerDeathDropItemsEvent(@NotNull Player player, float chance, @NotNull List<ItemStack> itemStacks) {
        this.player = player;
        this.chance = chance;
        this.itemStacks = itemStacks;
    }

    public Player getPlayer() {
        return player;
    }

    public float getChance() {
        return chance;
    }

    public void setChance(float chance) {
        this.chance = chance;
    }

    public List<ItemStack> getItemStacks() {
        return itemStacks;
    }

    public void setItemStacks(@NotNull List<ItemStack> itemStacks) {
        this.itemStacks = itemStacks;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
