// Stand-in for the Paper server, which can't be had here: a small console server that loads the plug-in
// named in plugin.yml, registers the commands it declares, ticks 20 times a second and runs console lines:
// join, quit, as, complete, stop, and the plug-in's commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.Yaml;

/**
 * One object serves as both server and plug-in manager, unlike Paper, where getPluginManager
 * returns a separate object; the constructor loads the plug-in, and main feeds console lines to
 * handle.
 */
public final class StandInServer implements Server, PluginManager {
    private final Consumer<String> out;
    private final TickScheduler scheduler = new TickScheduler();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getLogger("Server");
    private final ConsoleCommandSender console;
    private final JavaPlugin plugin;
    private boolean enabled;
    private boolean running = true;

    /** Loads and enables the plug-in that the description names; every line printed goes to out. */
    @SuppressWarnings("unchecked")
    public StandInServer(@NotNull Map<String, Object> description, @NotNull File dataFolder, @NotNull Consumer<String> out)
            throws ReflectiveOperationException {
        this.out = out;
        this.console = new Console(out);
        Bukkit.setServer(this);
        Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        for (String name : declared.keySet()) {
            commands.put(name, new PluginCommand());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"), dataFolder, commands);
        enabled = true;
        plugin.onEnable();
        out.accept("Done");
    }

    public static @NotNull Map<String, Object> readPluginYml() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            return new Yaml().load(in);
        }
    }

    /** Console lines come from standard input; the main thread runs them and ticks when none waits. */
    public static void main(String[] args) throws Exception {
        Map<String, Object> description = readPluginYml();
        File dataFolder = new File("plugins", (String) description.get("name"));
        StandInServer server = new StandInServer(description, dataFolder, System.out::println);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of input stops the server, as below.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        while (server.running) {
            // Paper ticks every 50 ms whatever the console does, but here a tick runs only after
            // 50 ms pass with no line waiting, so a burst of lines holds ticks back and the rate
            // falls below 20 a second.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            try {
                if (line == null) {
                    server.scheduler.tick(1);
                } else if (!line.isBlank()) {
                    server.handle(line);
                }
            } catch (RuntimeException ex) {
                System.out.println("Error: " + ex);
            }
        }
    }

    public void handle(@NotNull String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> join(words);
            case "quit" -> {
                StandInPlayer player = players.remove(words[1]);
                if (player != null) {
                    player.online = false;
                }
            }
            case "as" -> {
                String[] parts = line.split(" ", 3);
                Player player = getPlayerExact(parts[1]);
                if (player == null) {
                    out.accept("No player " + parts[1] + " is online");
                } else {
                    run(player, parts[2]);
                }
            }
            case "stop" -> {
                disablePlugin(plugin);
                running = false;
            }
            default -> run(console, line);
        }
    }

    /** join NAME WORLD X Y Z [PERMISSION ...]; "-perm" sets a permission false. */
    private void join(@NotNull String[] words) {
        Map<String, Boolean> permissions = new LinkedHashMap<>();
        for (String permission : Arrays.copyOfRange(words, 6, words.length)) {
            boolean value = !permission.startsWith("-");
            permissions.put(value ? permission : permission.substring(1), value);
        }
        Location location = new Location(new World(words[2]),
                Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
        players.put(words[1], new StandInPlayer(words[1], location, permissions, out));
    }

    /** Runs a command, or with "complete " before it prints the completions of its last word. */
    private void run(@NotNull CommandSender sender, @NotNull String line) {
        boolean complete = line.startsWith("complete ");
        String[] words = (complete ? line.substring("complete ".length()) : line).split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            out.accept("Unknown command");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (complete) {
            out.accept("completions: " + String.join(" ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    /** Disabling forgets the plug-in's commands; its tasks are left to the plug-in to cancel. */
    @Override
    public void disablePlugin(@NotNull Plugin disabled) {
        if (enabled && disabled == plugin) {
            enabled = false;
            commands.clear();
            plugin.onDisable();
        }
    }

    @Override
    public @NotNull TickScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public @NotNull Collection<? extends Player> getOnlinePlayers() {
        // Paper returns an unmodifiable view of its players, but this is the map's live value
        // view, so removing through it drops the player from the server without setting it
        // offline.
        return players.values();
    }

    @Override
    public @Nullable Player getPlayerExact(@NotNull String name) {
        // Paper matches the name case-insensitively, but this lookup is case-sensitive, so "as
        // alex" misses a player who joined as Alex.
        return players.get(name);
    }

    @Override
    public @NotNull ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public @NotNull Logger getLogger() {
        return logger;
    }

    @Override
    public @NotNull PluginManager getPluginManager() {
        return this;
    }

    /** Holds every permission and prints what it receives as "[console] TEXT". */
    private record Console(@NotNull Consumer<String> out) implements ConsoleCommandSender {
        @Override
        public @NotNull String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(@NotNull String name) {
            // Paper's console is an operator, so a permission declared with default false is false
            // for it, but this one answers true to every name.
            return true;
        }

        @Override
        public void sendMessage(@NotNull Component message) {
            out.accept("[console] " + MiniMessage.miniMessage().serialize(message));
        }
    }
}
