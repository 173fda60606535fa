// Stand-in for the Bukkit API, with a handful of materials.
package org.bukkit;

public enum Material {
    STONE, DIRT, TNT, DIAMOND, ELYTRA;

    // Finds a material by name in any case, with or without "minecraft:", else null.
    public static Material matchMaterial(String name) {
        String plainName = name.replaceFirst("(?i)^minecraft:", "");
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(plainName)) {
                return material;
            }
        }
        return null;
    }
}
