// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

/** A crafting recipe. */
public interface Recipe {

    @NotNull ItemStack getResult();
}
