// Stand-in for a Paper 1.19 API type.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Server;
import org.jetbrains.annotations.NotNull;

/** Sends commands and receives messages (an Adventure audience, as on Paper). */
public interface CommandSender extends Audience {

    void sendMessage(@NotNull String message);

    @NotNull Server getServer();

    @NotNull String getName();

    boolean hasPermission(@NotNull String name);

    boolean isOp();

    void setOp(boolean value);
}
