/*
 * Starts the plug-in from plugin.yml through TestServer, once as declared and once with a command
 * removed. The first test shows that both commands run and that "stop" cancels the repeating task;
 * the second shows that a missing command leaves the plug-in unable to answer any command.
 */
package io.github.galvimex.announcetoplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class AnnounceToPlayerPluginTest {
    @TempDir
    Path dataFolder;

    @Test
    void wiresBothCommandsAndStoppingEndsTheRepeatingTasks() throws Exception {
        TestServer server = new TestServer(dataFolder);
        // "1s" is 20 ticks, so over tick(20) the one-off "now" prints on the first tick and the
        // repeating "hi" on the twentieth.
        server.run("join Alex world 0 64 0", "autoannounce add news 1s hi", "announce Alex now");
        assertEquals(List.of("[Alex] chat: now", "[Alex] chat: hi"), server.tick(20));
        server.run("stop");
        // A hundred ticks would cover five runs of the 1s task, so empty output shows it was
        // cancelled.
        assertEquals(List.of(), server.tick(100));
    }

    @Test
    @SuppressWarnings("unchecked")
    void disablesItselfWhenPluginYmlLacksACommand() throws Exception {
        Map<String, Object> description = StandInServer.readPluginYml();
        ((Map<String, Object>) description.get("commands")).remove("autoannounce");
        TestServer server = new TestServer(description, dataFolder);
        // With autoannounce gone the plug-in disables itself, so even the still-declared /announce
        // is unknown.
        assertEquals(List.of("Unknown command"), server.run("announce * hi"));
    }
}
