// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    private final Plugin owner;
    private final Runnable work;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable work, long firstTick, long period) {
        this.owner = owner;
        this.work = work;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Plugin getOwner() {
        return owner;
    }

    /** Runs the work when due at this tick; a task without a period is done after one run. */
    void runIfDue(long tick) {
        if (cancelled || tick != nextTick) return;
        if (period > 0) nextTick += period;
        else cancelled = true;
        work.run();
    }
}
