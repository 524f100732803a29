// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// Counts ticks and runs nothing until the host advances time; a task never runs on the tick it was made in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable work) {
        return runTaskLater(plugin, work, 1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable work, long delay) {
        return schedule(plugin, work, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable work, long delay, long period) {
        return schedule(plugin, work, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Plugin plugin, Runnable work, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, work, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) task.runIfDue(currentTick);
        tasks.removeIf(BukkitTask::isCancelled);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.getOwner() == plugin).forEach(BukkitTask::cancel);
    }
}
