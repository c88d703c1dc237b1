// Stand-in for the HolographicDisplays API, which no registry serves.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.placeholder.PlaceholderReplacer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class Hologram {
    final Plugin plugin;
    private final Location location;
    private final List<String> lines = new ArrayList<>();
    private boolean allowPlaceholders;

    Hologram(Plugin plugin, Location location) {
        this.plugin = plugin;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns nothing here; the real API returns the new TextLine.
     */
    public void insertTextLine(int index, String text) {
        lines.add(index, text);
    }

    public void setAllowPlaceholders(boolean allowPlaceholders) {
        this.allowPlaceholders = allowPlaceholders;
    }

    public void delete() {
        HologramsAPI.holograms.remove(this);
    }

    /** The lines as a player reads them. */
    public List<String> getLines() {
        List<String> shown = new ArrayList<>();
        for (String line: lines) {
            if (allowPlaceholders)
                for (Map.Entry<String, PlaceholderReplacer> p: HologramsAPI.placeholders.entrySet())
                    line = line.replace(p.getKey(), p.getValue().update());
            shown.add(line);
        }
        return shown;
    }
}
