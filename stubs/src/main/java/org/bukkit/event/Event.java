// Stand-in for a Paper 1.19 API type.
package org.bukkit.event;

import org.jetbrains.annotations.NotNull;

/** An event; each concrete event class has a static HandlerList and getHandlerList(). */
public abstract class Event {

    public @NotNull String getEventName() { return getClass().getSimpleName(); }

    public abstract @NotNull HandlerList getHandlers();
}
