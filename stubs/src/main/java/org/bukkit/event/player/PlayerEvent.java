// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

/** An event about a player. */
public abstract class PlayerEvent extends Event {

    protected Player player;

    public PlayerEvent(@NotNull Player who) {
        this.player = who;
    }

    public final @NotNull Player getPlayer() { return player; }
}
