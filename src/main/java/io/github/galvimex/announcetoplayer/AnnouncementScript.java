/*
 * An ordered, unmodifiable list of steps; List.copyOf copies the input and rejects null elements.
 */
package io.github.galvimex.announcetoplayer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record AnnouncementScript(@NotNull List<AnnouncementStep> steps) {
    public AnnouncementScript {
        steps = List.copyOf(steps);
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }

    @Override
    public @NotNull List<AnnouncementStep> steps() {
        return steps;
    }
}
