// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A player joined. */
public class PlayerJoinEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private final String joinMessage;

    @Deprecated
    public PlayerJoinEvent(@NotNull Player who, @Nullable String joinMessage) {
        super(who);
        this.joinMessage = joinMessage;
    }

    /** The line the server prints, or null. */
    @Deprecated
    public @Nullable String getJoinMessage() { return joinMessage; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
