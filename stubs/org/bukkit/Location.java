// Stand-in for the Paper server, which can't be had here: a point in one world.
package org.bukkit;

import org.jetbrains.annotations.NotNull;

public final class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(@NotNull World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public @NotNull World getWorld() {
        return world;
    }

    /** Distances are only measured within one world. */
    public double distanceSquared(@NotNull Location other) {
        if (!world.equals(other.world)) {
            throw new IllegalArgumentException("Cannot measure distance between " + world.name() + " and " + other.world.name());
        }
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
