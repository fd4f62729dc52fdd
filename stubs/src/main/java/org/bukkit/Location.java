// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import org.jetbrains.annotations.Nullable;

/** A position in a world. */
public class Location {

    /**
     * Unlike Paper, held strongly: getWorld never throws once unloaded.
     */
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(@Nullable World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public @Nullable World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }
}
