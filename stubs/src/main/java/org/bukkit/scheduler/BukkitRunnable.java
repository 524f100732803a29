// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        // Can be scheduled again; Bukkit throws IllegalStateException when already scheduled.
        return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
