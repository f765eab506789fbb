/*
 * Splits a raw announcement into steps at control tags. The outlet tags are <chat>, <actionbar>
 * and <title>, <center> or <middle>; wait tags are written <wait N> or <wait:N> in seconds. Text
 * between tags goes through MixedFormatParser and MiniMessage. It becomes a step with the outlet
 * in force and the wait built up since the last step. Any other <...> is left in the text for
 * MiniMessage. For example, "Hi<wait:2><title>Bye" gives a chat step "Hi" with delay 0 and a title
 * step "Bye" with delay 40. Text-free input, or a wait with no text after it, adds no step.
 */
package io.github.galvimex.announcetoplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnouncementScriptParser {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private AnnouncementScriptParser() {
    }

    public static @NotNull AnnouncementScript parse(@NotNull String rawMessage) {
        // An empty message gives an empty script, which the dispatcher reports as zero steps.
        if (rawMessage.isEmpty()) {
            return new AnnouncementScript(List.of());
        }

        List<AnnouncementStep> steps = new ArrayList<>();
        StringBuilder textBuffer = new StringBuilder();
        AnnouncementOutlet currentOutlet = AnnouncementOutlet.CHAT;
        long pendingDelayTicks = 0L;

        for (int index = 0; index < rawMessage.length(); index++) {
            char current = rawMessage.charAt(index);

            // Only "<" can start a control tag; every other character is buffered as text.
            if (current != '<') {
                textBuffer.append(current);
                continue;
            }

            ControlTag controlTag = tryParseControlTag(rawMessage, index);
            if (controlTag == null) {
                textBuffer.append(current);
                continue;
            }

            // Text before the tag is flushed first, so it keeps the outlet that was in force
            // before the tag switches it.
            pendingDelayTicks = flushTextSegment(steps, textBuffer, currentOutlet, pendingDelayTicks);

            if (controlTag.outlet() != null) {
                currentOutlet = controlTag.outlet();
            } else {
                // Consecutive waits add up, e.g. "<wait:1><wait:2>" gives 60 ticks before the next
                // text.
                pendingDelayTicks += controlTag.waitTicks();
            }

            // Jumping to the closing ">" lets the loop's increment resume just after the tag.
            index = controlTag.endIndex();
        }

        flushTextSegment(steps, textBuffer, currentOutlet, pendingDelayTicks);
        return new AnnouncementScript(steps);
    }

    private static long flushTextSegment(
            @NotNull List<AnnouncementStep> steps,
            @NotNull StringBuilder textBuffer,
            @NotNull AnnouncementOutlet outlet,
            long pendingDelayTicks
    ) {
        // With no buffered text the delay is carried forward to the next text segment instead of
        // being lost.
        if (textBuffer.length() == 0) {
            return pendingDelayTicks;
        }

        String miniMessageInput = MixedFormatParser.toMiniMessage(textBuffer.toString());
        Component component = MINI_MESSAGE.deserialize(miniMessageInput);
        steps.add(new AnnouncementStep(component, outlet, pendingDelayTicks));

        textBuffer.setLength(0);
        // The delay has been attached to this step, so the count restarts at zero.
        return 0L;
    }

    private static @Nullable ControlTag tryParseControlTag(@NotNull String input, int startIndex) {
        // The tag ends at the first ">" after the "<"; without one, the "<" is kept as plain text.
        int endIndex = input.indexOf('>', startIndex + 1);
        if (endIndex < 0) {
            return null;
        }

        // The token is trimmed and later lower-cased, so "< Title >" is treated as a title tag.
        String token = input.substring(startIndex + 1, endIndex).trim();
        if (token.isEmpty()) {
            return null;
        }

        String lowerToken = token.toLowerCase(Locale.ROOT);

        AnnouncementOutlet outlet = parseOutlet(lowerToken);
        if (outlet != null) {
            return new ControlTag(endIndex, outlet, 0L);
        }

        long waitTicks = parseWaitTicks(lowerToken);
        // Tags that are neither outlets nor valid waits return null, so their "<" stays in the
        // text.
        if (waitTicks < 0L) {
            return null;
        }

        return new ControlTag(endIndex, null, waitTicks);
    }

    private static @Nullable AnnouncementOutlet parseOutlet(@NotNull String token) {
        return switch (token) {
            case "chat" -> AnnouncementOutlet.CHAT;
            case "actionbar" -> AnnouncementOutlet.ACTIONBAR;
            case "title", "center", "middle" -> AnnouncementOutlet.TITLE;
            default -> null;
        };
    }

    private static long parseWaitTicks(@NotNull String token) {
        String value;
        if (token.startsWith("wait:")) {
            value = token.substring(5).trim();
        } else if (token.startsWith("wait")) {
            value = token.substring(4).trim();
        } else {
            return -1L;
        }

        if (value.isEmpty()) {
            return -1L;
        }

        double seconds;
        try {
            seconds = Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return -1L;
        }

        // Zero or negative waits are not tags.
        if (seconds <= 0.0) {
            return -1L;
        }

        // Seconds become ticks at 20 per second, rounded, with a floor of 1: "1.5" gives 30, while
        // "0.01" rounds to 0 and becomes 1.
        return Math.max(1L, Math.round(seconds * 20.0));
    }

    /**
     * The endIndex field holds the position of the closing ">". A null outlet marks a wait tag.
     */
    private record ControlTag(int endIndex, @Nullable AnnouncementOutlet outlet, long waitTicks) {
    }
}
