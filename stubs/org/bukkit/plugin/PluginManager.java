// Stand-in for the Paper server, which can't be had here: the server's part that turns plug-ins off.
package org.bukkit.plugin;

import org.jetbrains.annotations.NotNull;

public interface PluginManager {
    void disablePlugin(@NotNull Plugin plugin);
}
