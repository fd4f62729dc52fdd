// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A sender asks for completions of a buffer. */
public class TabCompleteEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final CommandSender sender;
    private final String buffer;
    private final boolean isCommand;
    private final Location location;
    private List<String> completions;
    private boolean cancelled;

    /**
     * Takes a null sender or buffer in this stub, unlike Bukkit, which rejects a null sender,
     * buffer or completions with IllegalArgumentException.
     */
    public TabCompleteEvent(@NotNull CommandSender sender, @NotNull String buffer, @NotNull List<String> completions,
            boolean isCommand, @Nullable Location location) {
        this.sender = sender;
        this.buffer = buffer;
        this.completions = new ArrayList<>(completions);
        this.isCommand = isCommand;
        this.location = location;
    }

    public @NotNull CommandSender getSender() { return sender; }

    public @NotNull String getBuffer() { return buffer; }

    /** The live, mutable list. */
    public @NotNull List<String> getCompletions() { return completions; }

    public void setCompletions(@NotNull List<String> completions) { this.completions = new ArrayList<>(completions); }

    public boolean isCommand() { return isCommand; }

    public @Nullable Location getLocation() { return location; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
