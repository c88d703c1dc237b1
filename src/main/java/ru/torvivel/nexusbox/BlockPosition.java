/*
 * Reduces a Location to its world's name and block coordinates so that positions compare by value:
 * equals and hashCode use the same four fields, and toLocation rebuilds a Location at the block's
 * corner.
 */
package ru.torvivel.nexusbox;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A block's place as stored in the box files: the world's name and the block's coordinates.
 */
public class BlockPosition {
    public BlockPosition(Location loc) {
        // The Location must carry a world, because its name is read here.
        world = loc.getWorld().getName();
        x = loc.getBlockX();
        y = loc.getBlockY();
        z = loc.getBlockZ();
    }

    public Location toLocation() {
        return new Location(Bukkit.getWorld(world), x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockPosition))
            return false;
        BlockPosition bp = (BlockPosition) o;
        return x == bp.x && y == bp.y && z == bp.z && Objects.equals(world, bp.world);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    private String world;
    private int x;
    private int y;
    private int z;
}
