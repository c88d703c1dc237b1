/*
 * Holds one loot box: its id, position, refill period, loot list and title, plus runtime state in
 * transient fields that Gson neither saves nor loads. init must run first, because it places the
 * countdown hologram and creates the inventory that fill clears and restocks by each entry's
 * chance. The plugin's per-second timer drives decrementSecondsToRefill, and the hologram
 * placeholder reads that counter to show the time left. unload drops the inventory and removes the
 * hologram.
 */
package ru.torvivel.nexusbox;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.placeholder.PlaceholderReplacer;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

public class LootBox {
    public LootBox(String id, int refill, List<LootInfo> loot, BlockPosition pos) {
        this.id = id;
        refillPeriod = refill;
        this.loot = loot;
        location = pos;
        // The second line is the placeholder token that placeHologram registers for this id, so
        // the hologram shows the live countdown.
        holoLines = Arrays.asList("До пополнения:", "{" + id + "-time}");
    }

    public List<String> getHoloLines() {
        return holoLines;
    }

    public String getId() {
        return id;
    }

    public List<LootInfo> getLoot() {
        return loot;
    }

    public Inventory getInventory() {
        if (inventory == null)
            fill();
        return inventory;
    }

    public int getRows() {
        return rows;
    }

    public String getTitle() {
        return ChatColor.translateAlternateColorCodes('&', title);
    }

    public BlockPosition getLocation() {
        return location;
    }

    public int getRefillPeriod() {
        return refillPeriod;
    }

    public Hologram getHologram() {
        return hologram;
    }

    public int getSecondsToRefill() {
        return secondsToRefill;
    }

    public void decrementSecondsToRefill() {
        --secondsToRefill;
        // Below zero the counter wraps back to the full period. A fresh box starts at 0, so its
        // first tick gives -1 and resets to the period instead of reaching 0 and refilling at
        // once.
        if (secondsToRefill < 0)
            secondsToRefill = getRefillPeriod();
    }

    public void setSecondsToRefill(int secondsToRefill) {
        this.secondsToRefill = secondsToRefill;
    }

    public void removeHologram() {
        HologramsAPI.unregisterPlaceholder(NexusBoxPlugin.getInstance(), "{" + id + "-time}");
        hologram.delete();
    }

    public void placeHologram() {
        HologramsAPI.registerPlaceholder(NexusBoxPlugin.getInstance(), "{" + id + "-time}", 0.5, new PlaceholderReplacer() {
            @Override
            public String update() {
                return NexusBoxPlugin.getTimeInMaxUnit(secondsToRefill * 1000L);
            }
        });
        // Centres the hologram over the block and raises it two blocks above the box's position.
        Location loc = location.toLocation().add(0.5, 2, 0.5);
        hologram = HologramsAPI.createHologram(NexusBoxPlugin.getInstance(), loc);
        for (int i = 0; i < holoLines.size(); i++)
            hologram.insertTextLine(i, holoLines.get(i));
        hologram.setAllowPlaceholders(true);
    }

    public void fill() {
        inventory.clear();
        for (LootInfo info: loot)
            if (info.passChance())
                inventory.addItem(info.toItem());
    }

    public void unload() {
        inventory = null;
        removeHologram();
    }

    public void init() {
        placeHologram();
        // Each row holds nine slots, so the default three rows make a 27-slot inventory; it stays
        // empty until the first refill.
        inventory = Bukkit.createInventory(null, 9 * rows, getTitle());
    }

    private transient int secondsToRefill = 0;
    private transient Hologram hologram;
    private transient Inventory inventory;

    private String id;
    private String title = "Лутбокс";
    private int rows = 3;
    private List<LootInfo> loot;
    private int refillPeriod;
    private BlockPosition location;

    private List<String> holoLines;
}
