// Stand-in for the Paper server, which can't be had here: what the scheduler and plug-in manager take.
package org.bukkit.plugin;

public interface Plugin {
}
