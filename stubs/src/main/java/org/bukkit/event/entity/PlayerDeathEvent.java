// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A player died; afterwards the drops drop and, unless kept, the inventory and level go. */
public class PlayerDeathEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final List<ItemStack> drops;
    /**
     * Final with no setter in this stub, unlike Bukkit, where setDeathMessage can replace or clear
     * the message.
     */
    private final String deathMessage;
    private int dropExp;
    private boolean keepLevel;
    private boolean keepInventory;

    public PlayerDeathEvent(@NotNull Player player, @NotNull List<ItemStack> drops, int droppedExp, @Nullable String deathMessage) {
        this.player = player;
        this.drops = drops;
        this.dropExp = droppedExp;
        this.deathMessage = deathMessage;
    }

    public @NotNull Player getEntity() { return player; }

    public @NotNull Player getPlayer() { return player; }

    /** The live, mutable list. */
    public @NotNull List<ItemStack> getDrops() { return drops; }

    public int getDroppedExp() { return dropExp; }

    public void setDroppedExp(int exp) { this.dropExp = exp; }

    @Deprecated
    public @Nullable String getDeathMessage() { return deathMessage; }

    public boolean getKeepLevel() { return keepLevel; }

    public void setKeepLevel(boolean keepLevel) { this.keepLevel = keepLevel; }

    public boolean getKeepInventory() { return keepInventory; }

    public void setKeepInventory(boolean keepInventory) { this.keepInventory = keepInventory; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
