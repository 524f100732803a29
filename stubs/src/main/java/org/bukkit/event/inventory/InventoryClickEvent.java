// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final InventoryAction action;
    private final int hotbarButton;

    /** hotbarButton is the number key pressed (0 to 8), or -1 for a mouse click. */
    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action, int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    public boolean isShiftClick() {
        // Here only MOVE_TO_OTHER_INVENTORY counts as a shift-click; Bukkit takes it from the
        // ClickType.
        return action == InventoryAction.MOVE_TO_OTHER_INVENTORY;
    }

    public InventoryAction getAction() {
        return action;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }
}
