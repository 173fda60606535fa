/*
 * Bans a chosen set of item materials for players who are not operators. A click listener cancels
 * clicks on banned stacks, and a repeating task strips banned stacks from the inventory of every
 * online player who is neither in creative mode nor an operator. The banned set is held in memory
 * in itemsToRemove. It is filled from items.yml on enable, edited by the /remover command and
 * written back to items.yml only on disable.
 */
package fr.melvevia.createacountry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

    /**
     * Banned materials, shared by the click listener, the removal task, the command and the load
     * and save methods; being a HashSet, adding a material twice keeps one entry.
     */
    private Set<Material> itemsToRemove;
    private FileConfiguration itemsConfig;
    private File itemsFile;

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // The set must exist before loadItems adds to it and before the removal task first runs at
        // tick zero.
        itemsToRemove = new HashSet<>();

        itemsFile = new File(getDataFolder(), "items.yml");
        // If items.yml does not exist this gives an empty configuration, which saveItems can still
        // fill and save on disable.
        itemsConfig = YamlConfiguration.loadConfiguration(itemsFile);

        // Charger les items depuis le fichier de configuration
        loadItems();

        // Started after loadItems so that the first pass already uses the loaded bans.
        startItemRemovalTask();
        getLogger().info("ItemRemover activate !");
    }

    @Override
    public void onDisable() {
        // Sauvegarder les modifications et la liste des items à supprimer
        saveItems();
        getLogger().info("ItemRemover desactivate !");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity; the cast assumes the clicker is a Player.
        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        // An empty slot gives a null item and is ignored, and operators are never blocked.
        if (clickedItem != null && itemsToRemove.contains(clickedItem.getType()) && !player.isOp()) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You can't use/pick this item");
        }
    }

    private void startItemRemovalTask() {
        // runTaskTimer with delay 0 and period 20 runs this on the server thread at once and then
        // every 20 ticks, which is once a second at the normal tick rate.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    removeItems(player);
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    private void removeItems(Player player) {
        if (player != null && player.isOnline()) {
            // Players in creative mode are skipped even when they are not operators.
            if (player.getGameMode() == GameMode.CREATIVE) {
                return;
            }
            if (!player.isOp()) {
                PlayerInventory inventory = player.getInventory();
                // The helper never reads its InventoryType argument, so each of these calls scans
                // the same player inventory.
                removeItems(inventory, itemsToRemove, InventoryType.ANVIL);
                removeItems(inventory, itemsToRemove, InventoryType.BARREL);
                removeItems(inventory, itemsToRemove, InventoryType.BEACON);
                removeItems(inventory, itemsToRemove, InventoryType.BLAST_FURNACE);
                removeItems(inventory, itemsToRemove, InventoryType.BREWING);
                removeItems(inventory, itemsToRemove, InventoryType.CARTOGRAPHY);
                removeItems(inventory, itemsToRemove, InventoryType.CHEST);
                removeItems(inventory, itemsToRemove, InventoryType.CHISELED_BOOKSHELF);
                removeItems(inventory, itemsToRemove, InventoryType.COMPOSTER);
                removeItems(inventory, itemsToRemove, InventoryType.CRAFTING);
                removeItems(inventory, itemsToRemove, InventoryType.DROPPER);
                removeItems(inventory, itemsToRemove, InventoryType.ENCHANTING);
                removeItems(inventory, itemsToRemove, InventoryType.ENDER_CHEST);
                removeItems(inventory, itemsToRemove, InventoryType.FURNACE);
                removeItems(inventory, itemsToRemove, InventoryType.GRINDSTONE);
                removeItems(inventory, itemsToRemove, InventoryType.HOPPER);
                removeItems(inventory, itemsToRemove, InventoryType.JUKEBOX);
                removeItems(inventory, itemsToRemove, InventoryType.LECTERN);
                removeItems(inventory, itemsToRemove, InventoryType.LOOM);
                removeItems(inventory, itemsToRemove, InventoryType.MERCHANT);
                removeItems(inventory, itemsToRemove, InventoryType.PLAYER);
                removeItems(inventory, itemsToRemove, InventoryType.SHULKER_BOX);
                removeItems(inventory, itemsToRemove, InventoryType.SMITHING);
                removeItems(inventory, itemsToRemove, InventoryType.SMITHING_NEW);
                removeItems(inventory, itemsToRemove, InventoryType.SMOKER);
                removeItems(inventory, itemsToRemove, InventoryType.STONECUTTER);
                removeItems(inventory, itemsToRemove, InventoryType.WORKBENCH);

                // Sends the changed inventory contents to the player's client.
                player.updateInventory();
            }
        }
    }

    /**
     * Copies the contents array, sets every slot holding a banned material to null, then writes
     * the whole array back. For example, if stone is banned and slots 0 and 5 hold stone, both
     * slots become empty and all other slots stay as they were.
     */
    private void removeItems(PlayerInventory inventory, Set<Material> itemsToRemove, InventoryType inventoryType) {
        int size = inventory.getSize();
        ItemStack[] contents = inventory.getContents();

        for (int i = 0; i < size; i++) {
            ItemStack item = contents[i];

            if (item != null && itemsToRemove.contains(item.getType())) {
                contents[i] = null;
            }
        }

        inventory.setContents(contents);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any other action under /remover, or any other command, reaches return false, and Bukkit
        // then shows the usage text for the command.
        if (command.getName().equalsIgnoreCase("remover")) {
            if (args.length < 1) {
                sender.sendMessage(ChatColor.RED + "Use : /remover <add|remove|list> [item]");
                return true;
            }

            String action = args[0];

            if (action.equalsIgnoreCase("add")) {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Use : /remover add <item>");
                    return true;
                }

                String itemName = args[1];
                // matchMaterial returns null for an unknown name, which is handled below.
                Material itemMaterial = Material.matchMaterial(itemName);

                if (itemMaterial == null) {
                    sender.sendMessage(ChatColor.RED + "Invalid Item !");
                    return true;
                }

                // The reply repeats the name as typed, not the material's enum name. The change
                // stays in memory until saveItems runs on disable.
                itemsToRemove.add(itemMaterial);
                sender.sendMessage(ChatColor.GREEN + "Item add to the Remove Item : " + itemName);
                return true;

            } else if (action.equalsIgnoreCase("remove")) {
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Use : /remover remove <item>");
                    return true;
                }

                String itemName = args[1];
                Material itemMaterial = Material.matchMaterial(itemName);

                if (itemMaterial == null) {
                    sender.sendMessage(ChatColor.RED + "Invalid Item !");
                    return true;
                }

                // Set.remove returns false when the material was not banned, which selects the
                // yellow reply.
                if (itemsToRemove.remove(itemMaterial)) {
                    sender.sendMessage(ChatColor.GREEN + "Item is now accept on the server : " + itemName);
                } else {
                    sender.sendMessage(ChatColor.YELLOW + "This item isn't on the Item Delete list");
                }

                return true;

            } else if (action.equalsIgnoreCase("list")) {
                sender.sendMessage(ChatColor.YELLOW + "List of All Forbidden Item :");
                // A HashSet has no fixed iteration order, so the listing order can vary.
                for (Material item : itemsToRemove) {
                    sender.sendMessage(ChatColor.YELLOW + "- " + item.name());
                }
                return true;
            }
        }

        return false;
    }

    private void loadItems() {
        // With no file the set stays empty. Names that match no material are skipped without a
        // message.
        if (itemsFile.exists()) {
            itemsConfig = YamlConfiguration.loadConfiguration(itemsFile);
            List<String> itemList = itemsConfig.getStringList("items");
            for (String materialName : itemList) {
                Material material = Material.matchMaterial(materialName);
                if (material != null) {
                    itemsToRemove.add(material);
                }
            }
        }
    }

    private void saveItems() {
        // Replaces the whole items list with the enum names, which matchMaterial reads back on the
        // next load.
        itemsConfig.set("items", getMaterialNames(itemsToRemove));

        try {
            itemsConfig.save(itemsFile);
        } catch (IOException e) {
            // On a write failure only the stack trace is printed, and the bans are not written to
            // the file.
            e.printStackTrace();
        }
    }

    /**
     * Builds the list of enum names in the set's iteration order for the YAML items list.
     */
    private List<String> getMaterialNames(Set<Material> materials) {
        List<String> materialNames = new ArrayList<>();
        for (Material material : materials) {
            materialNames.add(material.name());
        }
        return materialNames;
    }
}
