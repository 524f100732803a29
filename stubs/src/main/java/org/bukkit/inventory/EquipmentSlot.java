// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Only HAND; Bukkit also has OFF_HAND and the armour slots.
     */
    HAND
}
