// Stand-in for the Bukkit API: a player that the stand-in server's console drives.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player {
    private final PlayerInventory inventory = new PlayerInventory();
    // With no game client, the stand-in server's console shows the player's messages.
    private final CommandSender chat;
    // Set from the stand-in server's console.
    public boolean op;
    public GameMode gameMode = GameMode.SURVIVAL;

    public Player(CommandSender chat) {
        this.chat = chat;
    }

    public void sendMessage(String message) {
        chat.sendMessage(message);
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // There is no game client to resend the inventory to.
    public void updateInventory() {
    }
}
