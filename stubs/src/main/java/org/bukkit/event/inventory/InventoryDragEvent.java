// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryEvent implements Cancellable {

    private final Set<Integer> rawSlots;
    private final ItemStack oldCursor;

    /**
     * Takes only slot numbers, not Bukkit's map of each dragged slot's new item.
     */
    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots, ItemStack oldCursor) {
        super(view);
        this.rawSlots = rawSlots;
        this.oldCursor = oldCursor;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }
}
