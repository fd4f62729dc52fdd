// Stand-in for a Paper 1.19 API type.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/** A dropped item stack. */
public interface Item extends Entity {

    @NotNull ItemStack getItemStack();
}
