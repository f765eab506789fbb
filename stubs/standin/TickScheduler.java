// Stand-in for the Paper server, which can't be had here: counts ticks and runs the tasks due on the
// thread that advances it, the server's main thread.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

public final class TickScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public @NotNull BukkitTask runTaskLater(@NotNull Plugin plugin, @NotNull Runnable task, long delay) {
        return schedule(task, delay, 0L);
    }

    @Override
    public @NotNull BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    /**
     * Advances the clock one tick at a time. A task runs in the first tick at or after the one it
     * is due in; one added while a tick runs also runs in that tick when it is due.
     */
    public void tick(long ticks) {
        for (long step = 0; step < ticks; step++) {
            currentTick++;
            for (int index = 0; index < tasks.size(); index++) {
                Task task = tasks.get(index);
                if (task.cancelled || task.dueTick > currentTick) {
                    continue;
                }
                task.runnable.run();
                if (task.period > 0L) {
                    task.dueTick = currentTick + task.period;
                } else {
                    task.cancelled = true;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    private @NotNull Task schedule(@NotNull Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long dueTick;
        private boolean cancelled;

        private Task(@NotNull Runnable runnable, long dueTick, long period) {
            this.runnable = runnable;
            this.dueTick = dueTick;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
