// Stand-in for the Paper server, which can't be had here: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private Logger logger;

    /** The stand-in server calls this once, before onEnable, with the commands plugin.yml declares. */
    public final void init(@NotNull Server server, @NotNull String name, @NotNull File dataFolder, @NotNull Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public @Nullable PluginCommand getCommand(@NotNull String name) {
        return commands.get(name);
    }

    public @NotNull Logger getLogger() {
        return logger;
    }

    public @NotNull Server getServer() {
        return server;
    }

    public @NotNull File getDataFolder() {
        return dataFolder;
    }
}
