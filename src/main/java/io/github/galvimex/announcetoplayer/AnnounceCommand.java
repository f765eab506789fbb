/*
 * Handles /announce by checking permission, turning the first argument into a set of online
 * players and passing the remaining words to the dispatcher as a raw announcement. The targets
 * argument is split on commas. Each entry is resolved in one of four ways: every player, players
 * within a radius of the sender, players holding a group permission, or a single player name. Each
 * entry that fails adds a problem message to a list. Problems are shown to the sender, but any
 * players who did match still receive the announcement. Tab completion suggests the same target
 * kinds for the last comma-separated entry only.
 */
package io.github.galvimex.announcetoplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnounceCommand implements TabExecutor {
    /**
     * Checked in both onCommand and onTabComplete, so senders without it get neither execution nor
     * suggestions.
     */
    private static final String PERMISSION = "announcetoplayer.announce";
    /**
     * These start with "#", which resolveTargetToken routes to radius resolution.
     */
    private static final List<String> RADIUS_SUGGESTIONS = List.of("#25", "#50", "#100");

    private final AnnouncementDispatcher dispatcher;

    public AnnounceCommand(@NotNull AnnouncementDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String @NotNull [] args
    ) {
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage(Component.text("You do not have permission to use /announce.", NamedTextColor.RED));
            return true;
        }

        // At least a targets argument and one message word are needed.
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /announce <targets> <message>", NamedTextColor.YELLOW));
            return true;
        }

        String targetsArg = args[0];
        // Everything after the targets is rejoined with single spaces, e.g. "/announce Steve,Alex
        // <title>Hi there" gives targetsArg "Steve,Alex" and rawMessage "<title>Hi there".
        String rawMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        TargetResolution resolution = resolveTargets(sender, targetsArg);
        // Problems are reported before the empty check, so a partly valid list such as
        // "Steve,Nobody" still announces to Steve after warning about Nobody.
        for (String problem : resolution.problems()) {
            sender.sendMessage(Component.text(problem, NamedTextColor.RED));
        }

        if (resolution.players().isEmpty()) {
            sender.sendMessage(Component.text("No online players matched target(s): " + targetsArg, NamedTextColor.RED));
            return true;
        }

        // The recipients are known to be non-empty here, so a zero result means the parsed script
        // had no text steps, e.g. a message made only of "<title><wait:2>".
        int scheduledSteps = dispatcher.dispatchRawMessage(resolution.players(), rawMessage);
        if (scheduledSteps <= 0) {
            sender.sendMessage(Component.text("The announcement produced no output. Add text after control tags.", NamedTextColor.RED));
            return true;
        }

        // The console echo happens only after at least one step was scheduled.
        Bukkit.getConsoleSender().sendMessage(Component.text("[Announcement] " + rawMessage, NamedTextColor.GOLD));

        sender.sendMessage(Component.text(
                "Announcement scheduled for " + resolution.players().size() + " player(s) across " + scheduledSteps + " step(s).",
                NamedTextColor.GREEN
        ));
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

        // Only the targets argument is completed; message words get no suggestions.
        if (args.length != 1) {
            return Collections.emptyList();
        }

        try {
            String rawInput = args[0];
            // Splitting at the last comma lets completion work on the entry being typed:
            // "Steve,Al" gives prefix "Steve," and currentTarget "Al", and each suggestion is
            // returned with the prefix, so the whole argument is replaced.
            int lastComma = rawInput.lastIndexOf(',');

            String prefix = lastComma >= 0 ? rawInput.substring(0, lastComma + 1) : "";
            String currentTarget = lastComma >= 0 ? rawInput.substring(lastComma + 1) : rawInput;
            String lowerCurrentTarget = currentTarget.toLowerCase(Locale.ROOT);

            // Entries already in the list are collected in lower case so they are not offered
            // again, whatever case they were typed in.
            Set<String> usedTargets = new HashSet<>();
            if (lastComma >= 0) {
                String[] previousTargets = rawInput.substring(0, lastComma).split(",");
                for (String previous : previousTargets) {
                    String trimmed = previous.trim();
                    if (!trimmed.isEmpty()) {
                        usedTargets.add(trimmed.toLowerCase(Locale.ROOT));
                    }
                }
            }

            // Insertion order puts "*" first, then the radius samples, player names and sorted
            // rank tokens; exact duplicates are dropped.
            Set<String> candidates = new LinkedHashSet<>();
            candidates.add("*");
            candidates.addAll(RADIUS_SUGGESTIONS);

            for (Player player : Bukkit.getOnlinePlayers()) {
                candidates.add(player.getName());
            }

            candidates.addAll(getRankSuggestionsFromPermissions());

            List<String> suggestions = new ArrayList<>();
            for (String candidate : candidates) {
                String lowerCandidate = candidate.toLowerCase(Locale.ROOT);
                if (usedTargets.contains(lowerCandidate)) {
                    continue;
                }
                // Matching is a case-insensitive prefix test, and an empty current entry matches
                // every candidate.
                if (lowerCandidate.startsWith(lowerCurrentTarget)) {
                    suggestions.add(prefix + candidate);
                }
            }

            return suggestions;
        } catch (Exception ex) {
            Bukkit.getLogger().warning("[AnnounceToPlayer] Tab completion failed: " + ex.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Players go into a LinkedHashSet, so someone matched by several entries (e.g. "*,Steve") is
     * messaged once, in first-match order. String.split drops trailing empty pieces, so "Steve,"
     * passes quietly, while ",Steve" or "Steve,,Alex" reports an empty entry.
     */
    private @NotNull TargetResolution resolveTargets(@NotNull CommandSender sender, @NotNull String targetExpression) {
        Set<Player> players = new LinkedHashSet<>();
        List<String> problems = new ArrayList<>();

        for (String rawTarget : targetExpression.split(",")) {
            String target = rawTarget.trim();
            if (target.isEmpty()) {
                problems.add("Target list contains an empty entry.");
                continue;
            }

            resolveTargetToken(sender, target, players, problems);
        }

        return new TargetResolution(players, problems);
    }

    private void resolveTargetToken(
            @NotNull CommandSender sender,
            @NotNull String target,
            @NotNull Set<Player> players,
            @NotNull List<String> problems
    ) {
        // Only a lone "*" means everyone; the checks below are by prefix and must come before the
        // plain name lookup.
        if ("*".equals(target)) {
            players.addAll(Bukkit.getOnlinePlayers());
            return;
        }

        if (target.startsWith("#")) {
            resolveRadiusTarget(sender, target, players, problems);
            return;
        }

        // The "@" is stripped before rank resolution, so "@admin" looks up rank "admin".
        if (target.startsWith("@")) {
            resolveRankTarget(target.substring(1), players, problems);
            return;
        }

        Player targetPlayer = findOnlinePlayer(target);
        if (targetPlayer == null) {
            problems.add("Player '" + target + "' is not online.");
            return;
        }

        players.add(targetPlayer);
    }

    /**
     * Parses the number after "#" as a block radius and adds every online player in the sender's
     * world within it, the sender included. Squared distances are compared, so "#25" keeps players
     * whose squared distance is at most 625.
     */
    private void resolveRadiusTarget(
            @NotNull CommandSender sender,
            @NotNull String target,
            @NotNull Set<Player> players,
            @NotNull List<String> problems
    ) {
        String radiusPart = target.substring(1).trim();
        if (radiusPart.isEmpty()) {
            problems.add("Radius target '" + target + "' is missing a number.");
            return;
        }

        double radius;
        try {
            radius = Double.parseDouble(radiusPart);
        } catch (NumberFormatException ignored) {
            problems.add("Radius target '" + target + "' has an invalid number.");
            return;
        }

        if (radius <= 0) {
            problems.add("Radius target '" + target + "' must be greater than zero.");
            return;
        }

        // A radius needs a location, so senders that are not players, such as the console, cannot
        // use it.
        if (!(sender instanceof Player sourcePlayer)) {
            problems.add("Radius target '" + target + "' requires a player sender.");
            return;
        }

        double maxDistanceSquared = radius * radius;
        Location sourceLocation = sourcePlayer.getLocation();
        try {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Players in other worlds are skipped before distanceSquared, which throws
                // IllegalArgumentException when the two locations are in different worlds.
                if (!onlinePlayer.getWorld().equals(sourceLocation.getWorld())) {
                    continue;
                }
                // The negated "<=" keeps players exactly on the boundary.
                if (!(onlinePlayer.getLocation().distanceSquared(sourceLocation) <= maxDistanceSquared)) {
                    continue;
                }
                players.add(onlinePlayer);
            }
        } catch (IllegalArgumentException ignored) {
            problems.add("Could not resolve radius target '" + target + "' due to an invalid world check.");
        }
    }

    /**
     * Adds every online player whose permissions name the given group. It records a single problem
     * only when nobody matched, not once per player.
     */
    private void resolveRankTarget(
            @NotNull String rankNameRaw,
            @NotNull Set<Player> players,
            @NotNull List<String> problems
    ) {
        String rankName = rankNameRaw.trim();
        if (rankName.isEmpty()) {
            problems.add("Rank target '@' is missing a rank name.");
            return;
        }

        boolean matchedAny = false;
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (hasRankPermission(onlinePlayer, rankName)) {
                players.add(onlinePlayer);
                matchedAny = true;
            }
        }

        if (!matchedAny) {
            problems.add("No online players matched rank '@" + rankName + "'.");
        }
    }

    /**
     * A player has the rank if hasPermission("group.<rank in lower case>") is true. Otherwise, any
     * effective permission granted as true counts if it starts with "group." in any case and the
     * rest equals the rank ignoring case, so "Group.Admin" matches rank "admin".
     */
    private boolean hasRankPermission(@NotNull Player player, @NotNull String rankName) {
        String rankNameLower = rankName.toLowerCase(Locale.ROOT);
        if (player.hasPermission("group." + rankNameLower)) {
            return true;
        }

        for (PermissionAttachmentInfo permissionInfo : player.getEffectivePermissions()) {
            if (!permissionInfo.getValue()) {
                continue;
            }

            String permission = permissionInfo.getPermission();
            // The regionMatches call compares the first six characters against "group." ignoring
            // case.
            if (!permission.regionMatches(true, 0, "group.", 0, 6)) {
                continue;
            }

            String groupName = permission.substring(6);
            if (groupName.equalsIgnoreCase(rankName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds "@<group>" suggestions from every true group.* permission of online players. The
     * case-insensitive TreeSet sorts them and keeps only the first spelling seen when two differ
     * only in case.
     */
    private @NotNull List<String> getRankSuggestionsFromPermissions() {
        Set<String> suggestions = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            for (PermissionAttachmentInfo permissionInfo : onlinePlayer.getEffectivePermissions()) {
                if (!permissionInfo.getValue()) {
                    continue;
                }

                String permission = permissionInfo.getPermission();
                if (!permission.regionMatches(true, 0, "group.", 0, 6)) {
                    continue;
                }

                String groupName = permission.substring(6);
                // A bare "group." permission would give a blank rank name and is skipped.
                if (groupName.isBlank()) {
                    continue;
                }

                suggestions.add("@" + groupName);
            }
        }

        return new ArrayList<>(suggestions);
    }

    /**
     * An exact name lookup is tried first. A case-insensitive scan of online players follows,
     * returning the first match in iteration order.
     */
    private @Nullable Player findOnlinePlayer(String name) {
        Player exact = Bukkit.getPlayerExact(name);
        if (exact != null) {
            return exact;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }

        return null;
    }

    private record TargetResolution(Set<Player> players, List<String> problems) {
    }
}
