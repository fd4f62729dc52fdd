// Stand-in for a Paper 1.19 API type.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

/** Something in a world. */
public interface Entity {

    @NotNull EntityType getType();

    @NotNull UUID getUniqueId();

    /** A copy of the position. */
    @NotNull Location getLocation();

    @NotNull World getWorld();
}
