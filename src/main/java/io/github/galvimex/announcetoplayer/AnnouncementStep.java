/*
 * One unit of an announcement: the component, where it is shown, and the ticks to wait after the
 * previous step before showing it.
 */
package io.github.galvimex.announcetoplayer;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.NotNull;

public record AnnouncementStep(@NotNull Component component, @NotNull AnnouncementOutlet outlet, long delayTicksBefore) {

    @Override
    public @NotNull Component component() {
        return component;
    }

    @Override
    public @NotNull AnnouncementOutlet outlet() {
        return outlet;
    }
}
