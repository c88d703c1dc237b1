// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Time moves only through tick(), one server tick a call. */
public class BukkitScheduler {
    final List<BukkitRunnable> tasks = new ArrayList<>();

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void tick() {
        for (BukkitRunnable task: new ArrayList<>(tasks))
            if (--task.wait <= 0) {
                task.wait = task.period;
                task.run();
            }
    }
}
