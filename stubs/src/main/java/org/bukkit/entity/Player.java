// Stand-in for a Paper 1.19 API type.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/** An online player. */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    boolean canSee(@NotNull Player player);

    int getLevel();

    void setLevel(int level);
}
