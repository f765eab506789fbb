// Stand-in for the Paper server, which can't be had here: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
