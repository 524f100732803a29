// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.event.inventory;

/** What a click does: the host's four kinds of click. */
public enum InventoryAction {
    /**
     * Only four of Bukkit's many click actions.
     */
    SWAP_WITH_CURSOR,
    MOVE_TO_OTHER_INVENTORY,
    HOTBAR_SWAP,
    COLLECT_TO_CURSOR
}
