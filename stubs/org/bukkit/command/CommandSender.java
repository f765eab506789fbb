// Stand-in for the Paper server, which can't be had here: whoever runs a command; messages are Adventure's.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.jetbrains.annotations.NotNull;

public interface CommandSender extends Audience {
    @NotNull String getName();

    boolean hasPermission(@NotNull String name);
}
