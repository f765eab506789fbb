/*
 * Schedules a parsed announcement script for a group of players as delayed server tasks, one task
 * per step. Delays are cumulative: each step's delayTicksBefore is added to a running total, so
 * steps with delays 0, 40 and 20 fire at ticks 0, 40 and 60 after the call. Each task sends its
 * component to the step's outlet for recipients still online.
 */
package io.github.galvimex.announcetoplayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class AnnouncementDispatcher {
    /**
     * Titles fade in over 200 ms, stay for 2 s and fade out over 400 ms.
     */
    private static final Title.Times DEFAULT_TITLE_TIMES = Title.Times.times(
            Duration.ofMillis(200),
            Duration.ofSeconds(2),
            Duration.ofMillis(400)
    );

    private final JavaPlugin plugin;

    public AnnouncementDispatcher(@NotNull JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public int dispatchRawMessage(@NotNull Collection<? extends Player> recipients, @NotNull String rawMessage) {
        return dispatchScript(recipients, AnnouncementScriptParser.parse(rawMessage));
    }

    public int dispatchScript(@NotNull Collection<? extends Player> recipients, @NotNull AnnouncementScript script) {
        // Zero is returned both for no recipients and for an empty script; callers treat it as
        // nothing scheduled.
        if (recipients.isEmpty() || script.isEmpty()) {
            return 0;
        }

        // All tasks share one copy of the recipient list taken at dispatch time.
        List<Player> recipientsSnapshot = new ArrayList<>(recipients);
        long accumulatedDelayTicks = 0L;
        int scheduledSteps = 0;

        for (AnnouncementStep step : script.steps()) {
            // Negative delays are clamped to zero, so a step never fires before the one ahead of
            // it.
            accumulatedDelayTicks += Math.max(0L, step.delayTicksBefore());
            Bukkit.getScheduler().runTaskLater(plugin, () -> dispatchStep(recipientsSnapshot, step), accumulatedDelayTicks);
            scheduledSteps++;
        }

        return scheduledSteps;
    }

    private void dispatchStep(@NotNull List<Player> recipients, @NotNull AnnouncementStep step) {
        for (Player player : recipients) {
            // Players who left before a delayed step fires are skipped.
            if (player == null || !player.isOnline()) {
                continue;
            }
            sendToOutlet(player, step.outlet(), step.component());
        }
    }

    private void sendToOutlet(
            @NotNull Player player,
            @NotNull AnnouncementOutlet outlet,
            @NotNull Component component
    ) {
        switch (outlet) {
            case CHAT -> player.sendMessage(component);
            case ACTIONBAR -> player.sendActionBar(component);
            case TITLE -> player.showTitle(Title.title(component, Component.empty(), DEFAULT_TITLE_TIMES));
        }
    }
}
