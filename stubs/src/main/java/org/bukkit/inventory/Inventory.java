// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    public static final int MAX_STACK = 64;

    private final ItemStack[] items;
    private final String title;

    /**
     * The holder is ignored.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /** The stack in the slot itself, not a copy, or null when the slot is empty. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Stacks onto similar stacks up to 64, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack rest = stacks[n].clone();
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] != null && items[i].isSimilar(rest)) moveInto(i, rest);
            }
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] == null) {
                    items[i] = rest.clone();
                    items[i].setAmount(0);
                    moveInto(i, rest);
                }
            }
            if (rest.getAmount() > 0) leftover.put(n, rest);
        }
        return leftover;
    }

    private void moveInto(int slot, ItemStack rest) {
        // Every stack caps at 64 here, whatever the material; Bukkit uses the item's own maximum
        // stack size.
        int moved = Math.min(MAX_STACK - items[slot].getAmount(), rest.getAmount());
        items[slot].setAmount(items[slot].getAmount() + moved);
        rest.setAmount(rest.getAmount() - moved);
    }
}
