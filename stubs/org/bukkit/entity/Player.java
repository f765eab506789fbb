// Stand-in for the Paper server, which can't be had here: a player is a sender with a place in a world.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;

public interface Player extends CommandSender {
    boolean isOnline();

    @NotNull Location getLocation();

    @NotNull World getWorld();

    @NotNull Set<PermissionAttachmentInfo> getEffectivePermissions();
}
