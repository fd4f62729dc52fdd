// Stand-in for a Paper 1.19 API type.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/** A console command line (no slash); cancelling it skips the command map. */
public class ServerCommandEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final CommandSender sender;
    /**
     * Final with no setter in this stub, unlike Bukkit, where setCommand changes the line that
     * runs.
     */
    private final String command;
    private boolean cancel;

    public ServerCommandEvent(@NotNull CommandSender sender, @NotNull String command) {
        this.sender = sender;
        this.command = command;
    }

    public @NotNull String getCommand() { return command; }

    public @NotNull CommandSender getSender() { return sender; }

    @Override
    public boolean isCancelled() { return cancel; }

    @Override
    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public @NotNull HandlerList getHandlers() { return handlers; }

    public static @NotNull HandlerList getHandlerList() { return handlers; }
}
