// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private final Player killer;

    /** A mob; killer is the player who killed it, or null. */
    public LivingEntity(EntityType type, Location location, Player killer) {
        this(type, UUID.randomUUID(), location, killer);
    }

    protected LivingEntity(EntityType type, UUID uniqueId, Location location, Player killer) {
        super(type, uniqueId, location);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
