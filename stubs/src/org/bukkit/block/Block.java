// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Block {
    private final Location location;
    private Material type = Material.AIR;
    private final Inventory chestInventory = new Inventory(27, "Chest");

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Material getType() {
        return type;
    }

    /** Placing a block anew empties what a chest there held. */
    public void setType(Material type) {
        this.type = type;
        chestInventory.clear();
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    public BlockState getState() {
        return type == Material.CHEST ? (Chest) () -> chestInventory : new BlockState() {};
    }
}
