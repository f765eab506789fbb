// Stand-in for the Paper server, which can't be had here: one permission set on a player and its value.
package org.bukkit.permissions;

import org.jetbrains.annotations.NotNull;

public final class PermissionAttachmentInfo {
    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(@NotNull String permission, boolean value) {
        this.permission = permission;
        this.value = value;
    }

    public @NotNull String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
