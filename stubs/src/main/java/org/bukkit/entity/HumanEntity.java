// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {

    protected final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    /** The id is derived from the name, as an offline-mode server does, so it is the same each start. */
    protected HumanEntity(Server server, String name) {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                new Location(server.getWorld()), null);
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open chest view, or null when none is open. */
    public InventoryView getOpenView() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is fired and nothing can cancel the opening, unlike Bukkit.
        closeInventory();
        openView = new InventoryView(this, top);
        return openView;
    }

    /** Fires InventoryCloseEvent; what the cursor holds goes back to the inventory, or to the ground. */
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        ItemStack cursor = view.getCursor();
        view.setCursor(null);
        if (cursor != null) {
            inventory.addItem(cursor).values().forEach(l -> getWorld().dropItemNaturally(getLocation(), l));
        }
    }
}
