// Stand-in for the Bukkit server (no registry serves it), and the start: it loads each jar in
// plugins/, enables it, then reads one action of the op player Steve
// (of the console for a command without /) a line from standard input.
package org.bukkit;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Player player;
    private final CommandSender console;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = out::println;
        player = new Player(out, world.getBlockAt(0, 0, 0));
        Bukkit.setServer(this);
    }

    /**
     * Only the world named world is found and any other name gives null; a Bukkit server finds
     * every loaded world.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Enables straight after loading; Bukkit calls onLoad first, which this JavaPlugin lacks.
     */
    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "block":
                Block block = block(a);
                block.setType(Material.valueOf(a[4]));
                for (int i = 5; i < a.length; i++) {
                    String[] item = a[i].split(":");
                    ((Chest) block.getState()).getInventory().addItem(new ItemStack(Material.valueOf(item[0]), Integer.parseInt(item[1])));
                }
                break;
            case "look":
                player.setTargetBlock(block(a));
                break;
            case "click":
                PlayerInteractEvent event = new PlayerInteractEvent(player, a[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, player.getTargetBlock(null, 6));
                pluginManager.callEvent(event);
                out.println("cancelled: " + event.isCancelled());
                break;
            case "tick":
                for (int i = Integer.parseInt(a[1]); i > 0; i--)
                    scheduler.tick();
                break;
            case "holo":
                for (JavaPlugin plugin: plugins)
                    for (Hologram h: HologramsAPI.getHolograms(plugin))
                        out.println("hologram " + h.getLocation() + " " + h.getLines());
                break;
            case "op":
            case "deop":
                player.setOp(a[0].equals("op"));
                break;
            default:
                String name = a[0].replace("/", "");
                for (JavaPlugin plugin: plugins)
                    if (plugin.getDescription().getCommands().containsKey(name)) {
                        // The result of onCommand is dropped, so unlike Bukkit no usage text is
                        // sent on false.
                        plugin.onCommand(a[0].startsWith("/") ? player : console, new Command(), name, Arrays.copyOfRange(a, 1, a.length));
                        return;
                    }
                out.println("Unknown command: " + line);
        }
    }

    private Block block(String[] a) {
        return world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    /**
     * Only calls onDisable: unlike Bukkit's plug-in disable, it neither cancels the plug-in's
     * tasks nor unregisters its listeners, and the plug-ins stay in the list.
     */
    public void stop() {
        for (JavaPlugin plugin: plugins)
            plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(System.out, true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar: jars == null ? new File[0] : jars)
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
            if (!line.trim().isEmpty())
                server.run(line);
        server.stop();
    }
}
