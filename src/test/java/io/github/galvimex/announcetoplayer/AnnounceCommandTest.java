/*
 * Drives /announce through TestServer: each test types console lines (join, as, complete, quit),
 * advances the scheduler by whole ticks and compares every line printed since the previous call.
 * Before each test, Alex joins at the origin with the announce permission and group.VIP, and Steve
 * joins 10 blocks away in the same world with no permissions. The tests cover delivery across
 * outlets and waits, completion of the comma-separated target list, one error per bad target
 * entry, radius and rank matching, and players who leave between steps.
 */
package io.github.galvimex.announcetoplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnounceCommandTest {
    @TempDir
    Path dataFolder;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dataFolder);
        // Alex is the only one allowed to announce, and Steve is the only player without a rank,
        // which the later assertions rely on.
        server.run("join Alex world 0 64 0 announcetoplayer.announce group.VIP", "join Steve world 10 64 0");
    }

    @Test
    void announcesToTargetsOnEachOutletAfterItsWaits() {
        // The console echo is the message in MiniMessage form, so its literal control tags show
        // escaped as "\<"; the three steps are the chat text, the action-bar text and the title
        // after the wait.
        assertEquals(List.of(
                "[console] <gold>[Announcement] Hello \\<actionbar>there \\<wait 1>\\<title>&6Welcome",
                "[console] <green>Announcement scheduled for 2 player(s) across 3 step(s)."
        ), server.run("announce * Hello <actionbar>there <wait 1><title>&6Welcome"));
        // Steps with no wait all print on the first tick, each outlet in turn for every target.
        assertEquals(List.of("[Alex] chat: Hello ", "[Steve] chat: Hello ", "[Alex] actionbar: there ", "[Steve] actionbar: there "),
                server.tick(1));
        // Ticks 2 to 19 print nothing, because <wait 1> holds the title back 20 ticks from
        // scheduling.
        assertEquals(List.of(), server.tick(18));
        // The legacy "&6" reaches the title as <gold>.
        assertEquals(List.of("[Alex] title: <gold>Welcome", "[Steve] title: <gold>Welcome"), server.tick(1));

        // A name, then a radius around the sending player that leaves Steve, 10 blocks away, out.
        server.run("as Alex announce Steve &aHi <bold>there", "as Alex announce #5 near");
        // Both announcements were scheduled by the same run, so both print on the next tick in the
        // order typed.
        assertEquals(List.of("[Steve] chat: <green>Hi <bold>there", "[Alex] chat: near"), server.tick(1));
    }

    @Test
    void completesTheEntryAfterTheLastCommaLeavingOutTypedOnes() {
        server.run("join Bob world 0 64 0 group.admin -group.mod");
        // An empty argument offers "*", the three radius presets, the online names in join order,
        // and then a rank for each true group permission; Bob's negated group.mod gives no @mod.
        assertEquals(List.of("completions: * #25 #50 #100 Alex Steve Bob @admin @VIP"), server.run("complete announce "));
        // The lowercase "alex" is still left out of the suggestions, so typed entries are matched
        // ignoring case.
        assertEquals(List.of("completions: alex,* alex,#25 alex,#50 alex,#100 alex,Steve alex,Bob alex,@admin alex,@VIP"),
                server.run("complete announce alex,"));
        // The last entry "b" picks Bob by prefix regardless of case.
        assertEquals(List.of("completions: Steve,Bob"), server.run("complete announce Steve,b"));
        assertEquals(List.of("completions: Alex,@admin Alex,@VIP"), server.run("complete announce Alex,@"));
        // Steve lacks the announce permission, so he is offered nothing.
        assertEquals(List.of("completions: "), server.run("as Steve complete announce "));
    }

    @Test
    void reportsEachBadEntryToTheSenderAndStillReachesTheRest() {
        // Each bad entry gets its own line, in typed order, and Alex, the one valid target, still
        // gets the message as one step.
        assertEquals(List.of(
                "[console] <red>Target list contains an empty entry.",
                "[console] <red>Player 'Ghost' is not online.",
                "[console] <red>Radius target '#5' requires a player sender.",
                "[console] <red>Radius target '#x' has an invalid number.",
                "[console] <red>Radius target '#0' must be greater than zero.",
                "[console] <gold>[Announcement] hi",
                "[console] <green>Announcement scheduled for 1 player(s) across 1 step(s)."
        ), server.run("announce Alex,,Ghost,#5,#x,#0 hi"));
        // An unknown rank gives its own error and then a second one because no target is left, and
        // nothing is scheduled.
        assertEquals(List.of(
                "[console] <red>No online players matched rank '@nobody'.",
                "[console] <red>No online players matched target(s): @nobody"
        ), server.run("announce @nobody hi"));
        // Control tags alone produce no step, so nothing is scheduled.
        assertEquals(List.of("[console] <red>The announcement produced no output. Add text after control tags."),
                server.run("announce * <title><wait 2>"));
        assertEquals(List.of("[console] <yellow>Usage: /announce \\<targets> \\<message>"), server.run("announce *"));
        // The permission error goes to Steve's own chat, not to the console.
        assertEquals(List.of("[Steve] chat: <red>You do not have permission to use /announce."), server.run("as Steve announce * hi"));
    }

    @Test
    void radiusKeepsToTheSendersWorldAndRanksIgnoreCase() {
        // This player is in another world and holds the rank in lowercase.
        server.run("join Nether nether 0 64 0 group.vip");
        server.run("as Alex announce #50 near", "announce @Vip ranked");
        // The radius reaches Steve at 10 blocks but not the player in the nether, while @Vip
        // matches both group.VIP and group.vip.
        assertEquals(List.of("[Alex] chat: near", "[Steve] chat: near", "[Alex] chat: ranked", "[Nether] chat: ranked"), server.tick(1));
    }

    @Test
    void skipsPlayersWhoQuitBeforeAStep() {
        server.run("announce * now <wait 1>later");
        server.tick(1);
        server.run("quit Steve");
        // "later" runs 20 ticks after "now" and reaches only Alex, since Steve left in between.
        assertEquals(List.of("[Alex] chat: later"), server.tick(20));
    }
}
