package io.github.galvimex.announcetoplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the repeating announcements. Each is saved in autoannounce.yml under its name, with its
 * interval in ticks and its raw message, and goes to everyone online once every interval.
 */
public final class AutoAnnounceManager {
    public enum AddResult {
        ADDED,
        ALREADY_EXISTS,
        EMPTY_MESSAGE
    }

    private final JavaPlugin plugin;
    private final AnnouncementDispatcher dispatcher;
    private final File file;
    private final YamlConfiguration config;
    private final List<BukkitTask> tasks = new ArrayList<>();

    public AutoAnnounceManager(@NotNull JavaPlugin plugin, @NotNull AnnouncementDispatcher dispatcher) {
        this.plugin = plugin;
        this.dispatcher = dispatcher;
        this.file = new File(plugin.getDataFolder(), "autoannounce.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * A name is taken once. A message that holds no step is neither saved nor started.
     */
    public @NotNull AddResult add(@NotNull String name, long intervalTicks, @NotNull String message) {
        if (config.contains(name)) {
            return AddResult.ALREADY_EXISTS;
        }

        AnnouncementScript script = AnnouncementScriptParser.parse(message);
        if (script.isEmpty()) {
            return AddResult.EMPTY_MESSAGE;
        }

        config.set(name + ".interval", intervalTicks);
        config.set(name + ".message", message);
        try {
            config.save(file);
        } catch (IOException ex) {
            plugin.getLogger().severe("Could not save " + file + ": " + ex.getMessage());
        }

        start(intervalTicks, script);
        return AddResult.ADDED;
    }

    public void loadAndStart() {
        for (String name : config.getKeys(false)) {
            start(config.getLong(name + ".interval"), AnnouncementScriptParser.parse(config.getString(name + ".message")));
        }
    }

    /**
     * Stops every repeating task. What was saved stays saved.
     */
    public void shutdown() {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    private void start(long intervalTicks, @NotNull AnnouncementScript script) {
        // Runs first after one interval, then every interval, for whoever is online at that moment.
        tasks.add(Bukkit.getScheduler().runTaskTimer(
                plugin,
                () -> dispatcher.dispatchScript(Bukkit.getOnlinePlayers(), script),
                intervalTicks,
                intervalTicks
        ));
    }
}
