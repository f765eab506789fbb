/*
 * Starts the server with the plug-in and collects every printed line into one list. Each run or
 * tick returns the lines printed since the last call and empties the list, so every assertion sees
 * only its own output.
 */
package io.github.galvimex.announcetoplayer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The stand-in server with the plug-in loaded from plugin.yml, and what it printed since the last look.
 */
final class TestServer {
    /**
     * The server prints straight into this list through output::add.
     */
    private final List<String> output = new ArrayList<>();
    private final StandInServer server;

    TestServer(Path dataFolder) throws Exception {
        this(StandInServer.readPluginYml(), dataFolder);
    }

    TestServer(Map<String, Object> description, Path dataFolder) throws Exception {
        server = new StandInServer(description, dataFolder.toFile(), output::add);
        // Drops the startup line so that the first run returns only its own output.
        output.remove("Done");
    }

    /**
     * Lines are handled in order, and their output comes back together as one list.
     */
    List<String> run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        return take();
    }

    /**
     * Runs every task that falls due within the given number of ticks before collecting output.
     */
    List<String> tick(long ticks) {
        server.getScheduler().tick(ticks);
        return take();
    }

    private List<String> take() {
        // Copied before clearing so the returned list is not emptied along with the buffer.
        List<String> taken = List.copyOf(output);
        output.clear();
        return taken;
    }
}
