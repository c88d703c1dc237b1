// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The one player; what it is sent or shown is printed. */
public class Player implements CommandSender {
    private final PrintStream out;
    private boolean op = true;
    private Block target;

    public Player(PrintStream out, Block target) {
        this.out = out;
        this.target = target;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void setTargetBlock(Block target) {
        this.target = target;
    }

    /**
     * Ignores both arguments and gives the block set by look, unlike Bukkit, which traces the
     * player's line of sight.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target;
    }

    public void openInventory(Inventory inventory) {
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack item: inventory.getContents())
            if (item != null)
                items.add(item);
        out.println("opened " + inventory.getTitle() + " " + items);
    }
}
