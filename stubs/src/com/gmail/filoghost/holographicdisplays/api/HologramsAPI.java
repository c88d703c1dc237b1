// Stand-in for the HolographicDisplays API, which no registry serves.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.placeholder.PlaceholderReplacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
    static final List<Hologram> holograms = new ArrayList<>();
    static final Map<String, PlaceholderReplacer> placeholders = new HashMap<>();

    public static Hologram createHologram(Plugin plugin, Location location) {
        Hologram hologram = new Hologram(plugin, location);
        holograms.add(hologram);
        return hologram;
    }

    public static List<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> result = new ArrayList<>();
        for (Hologram h: holograms)
            if (h.plugin == plugin)
                result.add(h);
        return result;
    }

    /** A key that is already registered is refused. The refresh rate is not kept: lines are read live. */
    public static boolean registerPlaceholder(Plugin plugin, String key, double refreshRate, PlaceholderReplacer replacer) {
        return placeholders.putIfAbsent(key, replacer) == null;
    }

    public static boolean unregisterPlaceholder(Plugin plugin, String key) {
        return placeholders.remove(key) != null;
    }
}
