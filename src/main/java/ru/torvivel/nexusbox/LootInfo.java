package ru.torvivel.nexusbox;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * One loot entry as stored in the box files. The chance is a probability from 0 to 1: 1 for an
 * entry copied from a chest slot, lowered by hand in the box file.
 */
public class LootInfo {
    public LootInfo(ItemStack is) {
        material = is.getType();
        amount = is.getAmount();
    }

    public ItemStack toItem() {
        return new ItemStack(material, amount);
    }

    /**
     * Whether the entry goes in at this refill: drawn with weight chance for passing and 1 - chance
     * for failing.
     */
    public boolean passChance() {
        Randomizator3000 r = new Randomizator3000();
        r.addNumber(1, chance);
        r.addNumber(0, 1 - chance);
        return r.getRandomNumber() == 1;
    }

    private Material material;
    private int amount;
    private double chance = 1;
}
