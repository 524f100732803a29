// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// Every entity stands in the one world at the same spot: the stand-in has no positions.
package org.bukkit;

public class Location {

    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
