// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// The player's 36 slots; slots 0 to 8 are the hotbar.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        // Only 36 slots; Bukkit's player inventory also holds armour and off-hand slots.
        super(null, 36, "Inventory");
    }
}
