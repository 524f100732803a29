// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK,
    ENTITY_PLAYER_LEVELUP
}
