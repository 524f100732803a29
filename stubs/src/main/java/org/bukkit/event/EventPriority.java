// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// Handlers run in this order, LOWEST first and MONITOR last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
