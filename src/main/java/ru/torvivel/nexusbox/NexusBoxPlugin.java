/*
 * Runs the loot-box plugin: it loads boxes from JSON files in the data folder, initialises them,
 * and ticks their refill countdowns once a second. Right-clicking a registered block opens that
 * box's inventory, and left-clicking it is cancelled. The set, remove and reload commands change
 * the in-memory list and then rewrite or reload the files. Static helpers format remaining time as
 * Russian text for the hologram placeholders.
 */
package ru.torvivel.nexusbox;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class NexusBoxPlugin extends JavaPlugin implements Listener {

    /**
     * Prints nulls and readable indented JSON, and keeps characters such as < and > unescaped.
     * Gson skips transient fields by default, so only a box's configuration is stored.
     */
    public static Gson GSON = new GsonBuilder()
            .serializeNulls()
            .enableComplexMapKeySerialization()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Set in onEnable before any box is initialised, because LootBox registers and unregisters its
     * placeholders through getInstance.
     */
    private static NexusBoxPlugin instance;

    /**
     * Starts empty so getBoxes works before loading. loadBoxes replaces it with a mutable list
     * that the set and remove commands change directly.
     */
    private List<LootBox> boxes = Collections.emptyList();
    private FilenameFilter jsonFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".json");
        }
    };

    @Override
    public void onEnable() {
        instance = this;
        // Loading and init come after instance is set, since init registers placeholders through
        // getInstance.
        loadBoxes();
        for (LootBox b: getBoxes())
            b.init();
        new BukkitRunnable() {

            @Override
            public void run() {
                for (LootBox box: getBoxes()) {
                    box.decrementSecondsToRefill();
                    if (box.getSecondsToRefill() == 0) {
                        box.fill();
                        box.setSecondsToRefill(box.getRefillPeriod());
                    }
                }
            }
        }.runTaskTimer(this, 0, 20);

        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        for (LootBox lb: getBoxes())
            lb.unload();
        // Boxes are unloaded first so their holograms and placeholders are removed; then the
        // countdown timer is cancelled.
        getServer().getScheduler().cancelTasks(this);
    }

    @EventHandler
    public void onBoxClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // For RIGHT_CLICK_BLOCK a block was clicked, so getClickedBlock returns a block here.
        LootBox lb = getByLocation(e.getClickedBlock().getLocation());
        if (lb == null)
            return;
        e.setCancelled(true);
        // Every player is handed the same Inventory object for a box, so items one player takes
        // are gone for the others until the next refill.
        e.getPlayer().openInventory(lb.getInventory());
    }

    @EventHandler
    public void onBoxLeftClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        LootBox lb = getByLocation(e.getClickedBlock().getLocation());
        if (lb == null)
            return;
        // Only the interaction on a box block is cancelled; clicks elsewhere pass through
        // untouched.
        e.setCancelled(true);
    }

    public void loadBoxes() {
        File folder = new File(getDataFolder(), "boxes");
        if (!folder.isDirectory())
            folder.mkdirs();
        // The list is replaced before reading. A file that fails to parse is reported and skipped.
        boxes = new ArrayList<>();
        for (File boxFile: folder.listFiles(jsonFilter)) {
            try {
                // Each file holds one box. Its transient runtime state stays unset, so init must
                // run before the box is used.
                boxes.add(GSON.fromJson(new String(Files.readAllBytes(boxFile.toPath()), StandardCharsets.UTF_8), LootBox.class));
            } catch (JsonSyntaxException | JsonIOException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveBoxes() {
        File folder = new File(getDataFolder(), "boxes");
        try {
            // The first pass deletes each file whose stored id matches no loaded box, which is how
            // a removed box leaves the disk.
            for (File f: folder.listFiles(jsonFilter)) {
                try {
                    LootBox lb = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), LootBox.class);
                    if (getById(lb.getId()) == null) {
                        f.delete();
                    }
                } catch (JsonSyntaxException | JsonIOException | IOException e) {
                    e.printStackTrace();
                }
            }
            for (LootBox lb: getBoxes())
                com.google.common.io.Files.write(GSON.toJson(lb).getBytes(StandardCharsets.UTF_8), new File(folder, lb.getId() + ".json"));
        } catch (JsonSyntaxException | JsonIOException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // Called with no arguments, it shows the plugin name and version from its description.
            sender.sendMessage(ChatColor.GOLD + getDescription().getFullName() + " by " + ChatColor.DARK_PURPLE + "ExampleAuthor");
            return true;
        }
        String act = args[0].toLowerCase();
        // Each action is checked in turn and needs nexusbox.admin. A sender without it, or with an
        // unknown action, gets no message, because the method still returns true.
        if (act.equals("set") && sender.hasPermission("nexusbox.admin")) {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "Укажи имя бокса и период перезаполнения(секунды)");
                return true;
            }
            String id = args[1];
            // parseIntOrZero yields 0 for non-numeric text, so the check below rejects both bad
            // input and non-positive periods.
            int refillPeriod = parseIntOrZero(args[2]);
            if (refillPeriod < 1) {
                sender.sendMessage(ChatColor.RED + "Период должен быть числом");
                return true;
            }
            // A fourth argument of -w creates the box without taking loot from the block.
            boolean noLoot = args.length > 3 && args[3].equals("-w");
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Только игрок может создать лутбокс.");
                return true;
            }
            Player p = (Player)sender;
            // Uses the block the player is looking at, up to six blocks away.
            Block b = p.getTargetBlock(null, 6);
            BlockPosition bp = new BlockPosition(b.getLocation());
            if (getByLocation(b.getLocation()) != null || getById(id) != null) {
                sender.sendMessage(ChatColor.RED + "Лутбокс с таким именем или в этом месте уже есть.");
                return true;
            }
            if (b.isEmpty()) {
                p.sendMessage(ChatColor.RED + "Воздух не может быть лутбоксом.");
                return true;
            }
            // Only a chest can supply loot, so any other block gives a box with an empty loot
            // list.
            if (b.getType() != Material.CHEST) noLoot = true;
            List<LootInfo> loot = new ArrayList<>();
            if (!noLoot) {
                Chest chest = (Chest)b.getState();
                // Empty slots are null or air and are skipped, so loot gets one entry per filled
                // slot.
                for (ItemStack is: chest.getInventory().getContents())
                    if (is != null && is.getType() != Material.AIR)
                        loot.add(new LootInfo(is));
            }
            LootBox box = new LootBox(id, refillPeriod, loot, bp);
            boxes.add(box);
            saveBoxes();
            // init places the hologram and creates an empty inventory, which the timer fills
            // later.
            box.init();
            p.sendMessage(ChatColor.GREEN + "Лутбокс " + id + " добавлен");
        }
        if (act.equals("remove") && sender.hasPermission("nexusbox.admin")) {
            if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "Укажи имя бокса");
                return true;
            }
            String id = args[1];
            LootBox lb = getById(id);
            if (lb == null) {
                sender.sendMessage(ChatColor.RED + "Такого лутбокса нет");
                return true;
            }
            // Removing the hologram unregisters the box's placeholder. saveBoxes then deletes its
            // file, because its id is no longer in the list.
            lb.removeHologram();
            boxes.remove(lb);
            saveBoxes();
            sender.sendMessage(ChatColor.GREEN + "Лутбокс " + id + " удалён");
        }
        if (act.equals("reload") && sender.hasPermission("nexusbox.admin")) {
            // Old boxes are unloaded before the files are read again. The new objects start with
            // secondsToRefill at 0, so every countdown restarts.
            for (LootBox lb: getBoxes())
                lb.unload();
            loadBoxes();
            for (LootBox lb: getBoxes())
                lb.init();
            sender.sendMessage(ChatColor.GREEN + "Перезагружено.");
        }
        return true;
    }

    private int parseIntOrZero(String string) {
        try {
            // Any parse failure, such as "abc" or null, gives 0, while "-5" parses to -5; the
            // caller rejects both with its period check.
            return Integer.parseInt(string);
        } catch (Exception e) {
            return 0;
        }
    }

    public LootBox getByLocation(Location loc) {
        // Converts the location to a BlockPosition and compares it with each box's position using
        // equals; returns null when none match.
        BlockPosition bp = new BlockPosition(loc);
        for (LootBox lb: getBoxes())
            if (lb.getLocation().equals(bp))
                return lb;
        return null;
    }

    public List<LootBox> getBoxes() {
        // Returns a fresh immutable copy, so loops over it are unaffected when commands add or
        // remove boxes, and callers cannot change the stored list.
        return ImmutableList.copyOf(boxes);
    }

    public LootBox getById(String id) {
        for (LootBox box: getBoxes())
            if (Objects.equals(id, box.getId()))
                return box;
        return null;
    }

    public static NexusBoxPlugin getInstance() {
        return instance;
    }

    // Picks the Russian plural form of the unit for the given amount
    public static String translateByLastDigit(int amount, String unitKey) {
        String unit;
        switch (unitKey) {
            case "d":
                // Russian plural choice: 1, 21 and 101 take the singular; 2–4 and 22–24 the second
                // form; 11–14, 5–20 and 0 the third. For example, 12 has last digit 2 but falls in
                // 10–20, so it reaches the third form.
                if (amount % 10 == 1 && amount % 100 != 11)
                    unit = "день";
                else if (amount % 10 > 1 && amount % 10 < 5 && (amount % 100 < 10 || amount % 100 > 20))
                    unit = "дня";
                else
                    unit = "дней";
                break;
            case "h":
                if (amount % 10 == 1 && amount % 100 != 11)
                    unit = "час";
                else if (amount % 10 > 1 && amount % 10 < 5 && (amount % 100 < 10 || amount % 100 > 20))
                    unit = "часа";
                else
                    unit = "часов";
                break;
            case "m":
                if (amount % 10 == 1 && amount % 100 != 11)
                    unit = "минута";
                else if (amount % 10 > 1 && amount % 10 < 5 && (amount % 100 < 10 || amount % 100 > 20))
                    unit = "минуты";
                else
                    unit = "минут";
                break;
            case "s":
                if (amount % 10 == 1 && amount % 100 != 11)
                    unit = "секунда";
                else if (amount % 10 > 1 && amount % 10 < 5 && (amount % 100 < 10 || amount % 100 > 20))
                    unit = "секунды";
                else
                    unit = "секунд";
                break;
            default:
                // Any other key gives the millisecond label whatever the amount.
                unit = "мсек.";
                break;
        }
        return amount + " " + unit;
    }

    public static String getTimeInMaxUnit(long time) {
        TimeUnit unit;
        String result = "";
        int amount = 0;
        // Despite the name, each pass takes the largest whole unit left and subtracts it, so all
        // units are listed. For example, 90061000 ms becomes "1 день 1 час 1 минута 1 секунда",
        // and 90000 becomes "1 минута 30 секунд".
        while (time > 0) {
            if (TimeUnit.MILLISECONDS.toDays(time) > 0) {
                amount = (int) TimeUnit.MILLISECONDS.toDays(time);
                unit = TimeUnit.DAYS;
                result += translateByLastDigit(amount, "d");
            } else if (TimeUnit.MILLISECONDS.toHours(time) > 0) {
                amount = (int) TimeUnit.MILLISECONDS.toHours(time);
                unit = TimeUnit.HOURS;
                result += translateByLastDigit(amount, "h");
            } else if (TimeUnit.MILLISECONDS.toMinutes(time) > 0) {
                amount = (int) TimeUnit.MILLISECONDS.toMinutes(time);
                unit = TimeUnit.MINUTES;
                result += translateByLastDigit(amount, "m");
            } else if (TimeUnit.MILLISECONDS.toSeconds(time) > 0) {
                amount = (int) TimeUnit.MILLISECONDS.toSeconds(time);
                unit = TimeUnit.SECONDS;
                result += translateByLastDigit(amount, "s");
            } else {
                // A remainder under one second is subtracted without adding text, which ends the
                // loop.
                unit = TimeUnit.MILLISECONDS;
                amount = (int) time;
            }
            result += " ";
            time -= unit.toMillis(amount);
        }
        // Trims the trailing space; a time of 0 or less gives an empty string.
        return result.trim();
    }
}
