// Stand-in for Bukkit's BukkitRunnable: a task that the server runs on its ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private volatile boolean cancelled;

    /**
     * Unlike Bukkit, cancelling before scheduling never throws here.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        Bukkit.getServer().schedule(this, plugin, delay, 0, false);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(this, plugin, delay, period, false);
    }

    /**
     * Runs on another thread each time its tick comes.
     */
    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(this, plugin, delay, period, true);
    }
}
