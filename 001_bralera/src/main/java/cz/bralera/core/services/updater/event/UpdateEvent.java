package cz.bralera.core.services.updater.event;

import cz.bralera.core.services.updater.UpdateType;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired by UpdateService on the main thread each time a period of its type has passed.
 */
public class UpdateEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final UpdateType type;

    public UpdateEvent(@NotNull UpdateType type) {
        this.type = type;
    }

    @NotNull
    public UpdateType getType() {
        return type;
    }

    @Override
    @NotNull
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
