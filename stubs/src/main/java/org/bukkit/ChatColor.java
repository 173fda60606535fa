// Stand-in for the Bukkit API.
package org.bukkit;

/**
 * Only three Bukkit colours.
 */
public enum ChatColor {
    GREEN("§a"), RED("§c"), YELLOW("§e");

    private final String code;

    ChatColor(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
