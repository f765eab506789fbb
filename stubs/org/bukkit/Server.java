// Stand-in for the Paper server, which can't be had here: what the plug-in asks of the server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Server {
    @NotNull BukkitScheduler getScheduler();

    @NotNull Collection<? extends Player> getOnlinePlayers();

    @Nullable Player getPlayerExact(@NotNull String name);

    @NotNull ConsoleCommandSender getConsoleSender();

    @NotNull Logger getLogger();

    @NotNull PluginManager getPluginManager();
}
