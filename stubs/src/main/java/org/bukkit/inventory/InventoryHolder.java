// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

/** Something that owns an inventory. */
public interface InventoryHolder {

    @NotNull Inventory getInventory();
}
