// Stand-in for a Minecraft server: it loads one plugin and reads console lines in place of game clients.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; this class instead loads one plugin itself and turns console
 * lines into joins, clicks, ticks and commands, and time moves only on the tick command.
 */
public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    // Each timer task with the tick of its next run and its period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long ticks;
    private JavaPlugin plugin;
    private Map<String, Map<String, String>> commands;

    public Server(CommandSender console) {
        this.console = console;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    // Loads and enables the plugin that plugin.yml names, with pluginsFolder/<name> as its data folder.
    public void load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<String, Map<String, String>>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public void dispatch(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split(" +");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(message -> console.sendMessage("[" + words[1] + "] " + message)));
            case "op" -> player.op = true;
            case "gamemode" -> player.gameMode = GameMode.valueOf(words[2].toUpperCase());
            case "give" -> player.getInventory().addItem(new ItemStack(Material.matchMaterial(words[2])));
            case "click" -> {
                ItemStack[] contents = player.getInventory().getContents();
                InventoryClickEvent event = new InventoryClickEvent(player, contents[Integer.parseInt(words[2])]);
                pluginManager.callEvent(event);
                console.sendMessage(event.isCancelled() ? "click cancelled" : "click allowed");
            }
            case "inventory" -> {
                for (ItemStack item : player.getInventory().getContents()) {
                    if (item != null) {
                        console.sendMessage(item.getType().name());
                    }
                }
            }
            case "tick" -> {
                for (int count = words.length > 1 ? Integer.parseInt(words[1]) : 1; count > 0; count--) {
                    ticks++;
                    tasks.forEach((task, time) -> {
                        if (time[0] <= ticks) {
                            time[0] = ticks + time[1];
                            task.run();
                        }
                    });
                }
            }
            // Unlike Bukkit's stop, which shuts the server down, this only calls onDisable.
            case "stop" -> plugin.onDisable();
            default -> {
                Map<String, String> command = commands.get(words[0]);
                if (command == null) {
                    console.sendMessage("Unknown command");
                } else if (!plugin.onCommand(console, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    // Bukkit replaces <command> in the usage with the label; this sends the usage
                    // as written.
                    console.sendMessage(command.get("usage"));
                }
            }
        }
    }

    // Takes the plugin jar; reads console lines until "stop" or the end of input.
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out::println);
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), new File("plugins"));
        Scanner in = new Scanner(System.in);
        String line = "";
        while (!line.equals("stop")) {
            line = in.hasNextLine() ? in.nextLine() : "stop";
            server.dispatch(line);
        }
    }
}
