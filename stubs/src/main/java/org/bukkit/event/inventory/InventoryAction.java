// Stand-in for a Paper 1.19 API type (a few actions).
package org.bukkit.event.inventory;

/** What a click does. */
public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, MOVE_TO_OTHER_INVENTORY, CLONE_STACK, UNKNOWN
}
