// Stand-in for the Paper server, which can't be had here: a world is known by its name.
package org.bukkit;

import org.jetbrains.annotations.NotNull;

public record World(@NotNull String name) {
}
