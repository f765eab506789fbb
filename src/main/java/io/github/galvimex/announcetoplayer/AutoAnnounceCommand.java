/*
 * Handles /autoannounce add <name> <interval> <announcement> for senders with its permission. The
 * name is checked against a pattern, the interval is turned into ticks, and the remaining words
 * are joined into the message. All three go to AutoAnnounceManager.add, and each of its three
 * results is reported to the sender. "add" is the only subcommand, and tab completion offers it
 * along with sample intervals.
 */
package io.github.galvimex.announcetoplayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.jetbrains.annotations.NotNull;

public final class AutoAnnounceCommand implements TabExecutor {
    private static final String PERMISSION = "announcetoplayer.autoannounce";

    private final AutoAnnounceManager manager;

    public AutoAnnounceCommand(@NotNull AutoAnnounceManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String @NotNull [] args
    ) {
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage(Component.text("You do not have permission to use /autoannounce.", NamedTextColor.RED));
            return true;
        }

        // The first argument must be "add" in any case; anything else gets the usage text.
        if (args.length == 0 || !args[0].equalsIgnoreCase("add")) {
            sender.sendMessage(
                    Component.text("Usage: /autoannounce add <name> <interval[s|m|h|d]> <announcement>", NamedTextColor.YELLOW)
            );
            return true;
        }

        // After "add", a name, an interval and at least one announcement word are needed.
        if (args.length < 4) {
            sender.sendMessage(
                    Component.text("Usage: /autoannounce add <name> <interval[s|m|h|d]> <announcement>", NamedTextColor.YELLOW)
            );
            return true;
        }

        String name = args[1];
        // The whole name must match, so names with spaces-free punctuation like "news.daily" or an
        // empty name are rejected.
        if (!name.matches("[A-Za-z0-9_-]+")) {
            sender.sendMessage(Component.text("Name must use only letters, numbers, '_' or '-'.", NamedTextColor.RED));
            return true;
        }

        long intervalTicks = parseIntervalToTicks(args[2]);
        // Every parse failure comes back as -1, so this single check catches bad numbers, unknown
        // units and overflow.
        if (intervalTicks <= 0L) {
            sender.sendMessage(Component.text("Invalid interval. Use values like 15s, 2m, 1h, 1d.", NamedTextColor.RED));
            return true;
        }

        // Words from the fourth argument on are rejoined with single spaces as the announcement
        // text.
        String message = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
        AutoAnnounceManager.AddResult result = manager.add(name, intervalTicks, message);

        switch (result) {
            // The confirmation echoes the interval as typed, e.g. "2m", not the tick count.
            case ADDED -> sender.sendMessage(
                    Component.text("Auto announce '" + name + "' added with interval " + args[2] + ".", NamedTextColor.GREEN)
            );
            case ALREADY_EXISTS -> sender.sendMessage(
                    Component.text("An auto announce named '" + name + "' already exists.", NamedTextColor.RED)
            );
            case EMPTY_MESSAGE -> sender.sendMessage(
                    Component.text("The announcement produced no output. Add text after control tags.", NamedTextColor.RED)
            );
        }

        return true;
    }

    @Override
    public @NotNull List<String> onTabComplete(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String alias,
            @NotNull String @NotNull [] args
    ) {
        if (!sender.hasPermission(PERMISSION)) {
            return Collections.emptyList();
        }

        // The first argument completes to "add"; the third completes to sample intervals when the
        // first is "add"; the name and message get no suggestions.
        if (args.length == 1) {
            return complete(args[0], List.of("add"));
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
            return complete(args[2], List.of("15s", "30s", "1m", "5m", "1h", "1d"));
        }

        return Collections.emptyList();
    }

    /**
     * Filters values by case-insensitive prefix and returns them in their original spelling and
     * order.
     */
    private static @NotNull List<String> complete(@NotNull String input, @NotNull List<String> values) {
        String lower = input.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(lower))
                .toList();
    }

    /**
     * The last character is the unit and the rest must be a positive whole number, e.g. "2m" gives
     * 2 × 60 = 120 seconds, then 2400 ticks. Input without a unit such as "90" fails because '0'
     * is not a unit.
     */
    private static long parseIntervalToTicks(@NotNull String rawInput) {
        // At least one digit plus a unit character is needed.
        if (rawInput.length() < 2) {
            return -1L;
        }

        char suffix = Character.toLowerCase(rawInput.charAt(rawInput.length() - 1));
        String numberPart = rawInput.substring(0, rawInput.length() - 1);

        long amount;
        try {
            amount = Long.parseLong(numberPart);
        } catch (NumberFormatException ignored) {
            return -1L;
        }

        if (amount <= 0L) {
            return -1L;
        }

        long secondsMultiplier = switch (suffix) {
            case 's' -> 1L;
            case 'm' -> 60L;
            case 'h' -> 3600L;
            case 'd' -> 86_400L;
            default -> -1L;
        };

        if (secondsMultiplier < 0L) {
            return -1L;
        }

        // Both multiplications are checked against Long.MAX_VALUE before they happen, so a huge
        // count returns -1 instead of wrapping to a negative or wrong tick count.
        if (amount > Long.MAX_VALUE / secondsMultiplier) {
            return -1L;
        }

        long seconds = amount * secondsMultiplier;
        if (seconds > Long.MAX_VALUE / 20L) {
            return -1L;
        }

        return seconds * 20L;
    }
}
