// Stand-in for a Paper 1.19 API type.
package org.bukkit.command;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command of the command map. */
public abstract class Command {

    private final String name;
    private String permission;

    protected Command(@NotNull String name) {
        this.name = name;
    }

    public abstract boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args);

    public @NotNull String getName() { return name; }

    public @Nullable String getPermission() { return permission; }

    public void setPermission(@Nullable String permission) { this.permission = permission; }

    /** True when no permission is set or the sender has one of the ";" list; else tells the sender. */
    public boolean testPermission(@NotNull CommandSender target) {
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        for (String p : permission.split(";")) {
            if (target.hasPermission(p)) {
                return true;
            }
        }
        target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. "
                + "Please contact the server administrators if you believe that this is a mistake.");
        return false;
    }

    /** As on the server, only detaches the command from the map: the map keeps its keys. */
    public boolean unregister(@NotNull CommandMap commandMap) {
        return commandMap.getKnownCommands().containsValue(this);
    }
}
