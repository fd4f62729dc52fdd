// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A player, online or not. */
public interface OfflinePlayer {

    @Nullable String getName();

    @NotNull UUID getUniqueId();
}
