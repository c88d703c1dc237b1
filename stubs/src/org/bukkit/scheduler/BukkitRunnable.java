// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    Plugin plugin;
    long wait;
    long period;

    /** Runs after delay ticks (the next tick for 0), then every period ticks. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.plugin = plugin;
        wait = delay;
        this.period = period;
        Bukkit.getServer().getScheduler().tasks.add(this);
    }
}
