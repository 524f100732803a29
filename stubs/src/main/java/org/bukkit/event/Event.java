// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// The cancelled flag lives here for every event; only those that implement Cancellable use it.
package org.bukkit.event;

public abstract class Event {

    /**
     * Bukkit's Event has no cancelled flag of its own.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
