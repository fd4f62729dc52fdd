// Stand-in for a Paper 1.19 API type (two types).
package org.bukkit.entity;

/** Kinds of entity. */
public enum EntityType {
    DROPPED_ITEM, PLAYER
}
