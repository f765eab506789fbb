// Stand-in for the Paper server, which can't be had here: a player typed in at the console, who prints
// every message it receives as "[NAME] OUTLET: TEXT" with the text in MiniMessage form.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;

final class StandInPlayer implements Player {
    private final String name;
    private final Location location;
    private final Map<String, Boolean> permissions;
    private final Consumer<String> out;
    boolean online = true;

    StandInPlayer(@NotNull String name, @NotNull Location location, @NotNull Map<String, Boolean> permissions, @NotNull Consumer<String> out) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public @NotNull Location getLocation() {
        return location;
    }

    @Override
    public @NotNull World getWorld() {
        return location.getWorld();
    }

    /** Only permissions set true at join are held. */
    @Override
    public boolean hasPermission(@NotNull String permission) {
        return permissions.getOrDefault(permission, false);
    }

    @Override
    public @NotNull Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.entrySet().stream()
                .map(entry -> new PermissionAttachmentInfo(entry.getKey(), entry.getValue()))
                .collect(Collectors.toSet());
    }

    @Override
    public void sendMessage(@NotNull Component message) {
        print("chat", message);
    }

    @Override
    public void sendActionBar(@NotNull Component message) {
        print("actionbar", message);
    }

    @Override
    public void showTitle(@NotNull Title title) {
        // Only the main title is printed; the subtitle and timings that a real client shows are
        // dropped here.
        print("title", title.title());
    }

    private void print(@NotNull String outlet, @NotNull Component message) {
        out.accept("[" + name + "] " + outlet + ": " + MiniMessage.miniMessage().serialize(message));
    }
}
