// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import standin.ConsoleServer;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private long next;
    private long period;
    private boolean cancelled;

    /** First run after delay ticks, never inside this call, then every period ticks. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = Math.max(1, period);
        next = ConsoleServer.current().schedule(this) + Math.max(1, delay);
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** Called by the server on every tick; false once the task is cancelled. */
    public boolean tick(long now) {
        if (!cancelled && now >= next) {
            next = now + period;
            run();
        }
        return !cancelled;
    }
}
