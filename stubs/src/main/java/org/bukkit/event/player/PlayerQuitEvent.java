// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A player left. */
public class PlayerQuitEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private final String quitMessage;

    @Deprecated
    public PlayerQuitEvent(@NotNull Player who, @Nullable String quitMessage) {
        super(who);
        this.quitMessage = quitMessage;
    }

    /** The line the server prints, or null. */
    @Deprecated
    public @Nullable String getQuitMessage() { return quitMessage; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
