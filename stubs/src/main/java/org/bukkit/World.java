// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/** A world. */
public interface World {

    @NotNull String getName();

    /** Drops a copy of the item (the stand-in records it). */
    @NotNull Item dropItemNaturally(@NotNull Location location, @NotNull ItemStack item);
}
