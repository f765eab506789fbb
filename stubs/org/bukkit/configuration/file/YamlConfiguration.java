// Stand-in for the Paper server, which can't be had here: a YAML file as nested maps, read and written by SnakeYAML.
// Paths join keys with '.'.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration {
    private final Map<String, Object> values;

    private YamlConfiguration(@NotNull Map<String, Object> values) {
        this.values = values;
    }

    /** A missing or empty file gives an empty configuration. */
    public static @NotNull YamlConfiguration loadConfiguration(@NotNull File file) {
        Map<String, Object> values = null;
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                values = new Yaml().load(reader);
            } catch (IOException ex) {
                // A file that cannot be read throws here, while Bukkit's loadConfiguration logs
                // the error and returns an empty configuration.
                throw new IllegalStateException("Cannot read " + file, ex);
            }
        }
        return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
    }

    public void save(@NotNull File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, writer);
        }
    }

    public @NotNull Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(values, "", deep, keys);
        return keys;
    }

    public boolean contains(@NotNull String path) {
        return get(path) != null;
    }

    public @Nullable String getString(@NotNull String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** A missing or non-numeric value reads as 0. */
    public long getLong(@NotNull String path) {
        return get(path) instanceof Number number ? number.longValue() : 0L;
    }

    /** Missing maps on the way are created. */
    @SuppressWarnings("unchecked")
    public void set(@NotNull String path, @NotNull Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> current = values;
        for (int i = 0; i < keys.length - 1; i++) {
            current = (Map<String, Object>) current.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        current.put(keys[keys.length - 1], value);
    }

    private @Nullable Object get(@NotNull String path) {
        Object current = values;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> map)) {
                return null;
            }
            current = map.get(key);
        }
        return current;
    }

    private static void collectKeys(@NotNull Map<?, ?> map, @NotNull String prefix, boolean deep, @NotNull Set<String> keys) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String path = prefix + entry.getKey();
            keys.add(path);
            if (deep && entry.getValue() instanceof Map<?, ?> child) {
                collectKeys(child, path + ".", true, keys);
            }
        }
    }
}
