// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.potion;

/**
 * An enum of nine types; Bukkit's PotionEffectType is a class with many more.
 */
public enum PotionEffectType {
    SPEED,
    HASTE,
    STRENGTH,
    JUMP_BOOST,
    REGENERATION,
    RESISTANCE,
    FIRE_RESISTANCE,
    WATER_BREATHING,
    NIGHT_VISION
}
