// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class PlayerInventory {
    // 36 storage slots, then 4 armour slots and the off hand.
    private ItemStack[] contents = new ItemStack[41];

    public int getSize() {
        return contents.length;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = items.clone();
    }

    // Puts the item into the first empty storage slot.
    public void addItem(ItemStack item) {
        for (int i = 0; i < 36; i++) {
            if (contents[i] == null) {
                contents[i] = item;
                return;
            }
        }
    }
}
