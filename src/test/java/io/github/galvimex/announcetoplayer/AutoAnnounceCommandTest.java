/*
 * Drives /autoannounce through TestServer, with Alex online and the console as sender. The tests
 * cover when repeats fire and their reload after a restart on the same data folder, every rejected
 * input, and completion of the subcommand and interval.
 */
package io.github.galvimex.announcetoplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoAnnounceCommandTest {
    @TempDir
    Path dataFolder;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dataFolder);
        server.run("join Alex world 0 64 0");
    }

    @Test
    void repeatsForEveryoneOnlineAndComesBackAfterARestart() throws Exception {
        // "2s" is stored as 40 ticks.
        assertEquals(List.of("[console] <green>Auto announce 'news' added with interval 2s."),
                server.run("autoannounce add news 2s &eNews <actionbar>tick"));
        List<String> each = List.of("[Alex] chat: <yellow>News ", "[Alex] actionbar: tick");
        // The first run comes a full interval after adding, so 39 ticks print nothing and the 40th
        // prints both steps.
        assertEquals(List.of(), server.tick(39));
        assertEquals(each, server.tick(1));
        // Each later run comes exactly 40 ticks after the previous one.
        assertEquals(each, server.tick(40));
        server.run("stop");

        // The new server reads autoannounce.yml from the same folder, and the reloaded task again
        // first runs one full interval after start.
        TestServer restarted = new TestServer(dataFolder);
        restarted.run("join Alex world 0 64 0");
        assertEquals(each, restarted.tick(40));
    }

    @Test
    void rejectsWhatItCannotRun() {
        String usage = "[console] <yellow>Usage: /autoannounce add \\<name> \\<interval[s|m|h|d]> \\<announcement>";
        assertEquals(List.of("[Alex] chat: <red>You do not have permission to use /autoannounce."),
                server.run("as Alex autoannounce add news 5s hi"));
        // "list" is not a subcommand, and "add" without a message is incomplete, so each line gets
        // the usage text.
        assertEquals(List.of(usage, usage), server.run("autoannounce list", "autoannounce add news 5s"));
        // Names become YAML keys whose paths split on '.', so a dot would nest the entry instead
        // of naming it.
        assertEquals(List.of("[console] <red>Name must use only letters, numbers, '_' or '-'."),
                server.run("autoannounce add bad.name 5s hi"));
        // Rejected in turn: no unit, a fraction, a negative or zero count, an unknown unit, and
        // the largest long in seconds, which overflows a long once multiplied by 20 ticks.
        for (String interval : List.of("5", "1.5m", "-5s", "0s", "2w", "9223372036854775807s")) {
            assertEquals(List.of("[console] <red>Invalid interval. Use values like 15s, 2m, 1h, 1d."),
                    server.run("autoannounce add news " + interval + " hi"));
        }
        // A message of control tags alone is not saved, so the name stays free.
        assertEquals(List.of("[console] <red>The announcement produced no output. Add text after control tags."),
                server.run("autoannounce add news 5s <title><wait 1>"));
        server.run("autoannounce add news 5s hi");
        // The name alone decides, even with a different interval and message.
        assertEquals(List.of("[console] <red>An auto announce named 'news' already exists."),
                server.run("autoannounce add news 1m again"));
    }

    @Test
    void completesTheSubcommandThenIntervalPresets() {
        // The subcommand matches ignoring case.
        assertEquals(List.of("completions: add"), server.run("complete autoannounce A"));
        // All four presets start with "1", so all four are offered.
        assertEquals(List.of("completions: 15s 1m 1h 1d"), server.run("complete autoannounce add news 1"));
        // The message word gets no suggestions.
        assertEquals(List.of("completions: "), server.run("complete autoannounce add news 5s "));
    }
}
