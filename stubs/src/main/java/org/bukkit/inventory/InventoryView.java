// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// An open chest screen: raw slots 0 to top-1 are the chest, the next 36 the player's slots 0 to 35.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private ItemStack cursor;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public String getTitle() {
        return top.getTitle();
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    /** The inventory a raw slot lies in, or null outside the screen. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + getBottomInventory().getSize()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /** The slot number within the inventory that getInventory names. */
    public int convertSlot(int rawSlot) {
        // A plain offset; Bukkit maps bottom raw slots so that the hotbar comes last.
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }
}
