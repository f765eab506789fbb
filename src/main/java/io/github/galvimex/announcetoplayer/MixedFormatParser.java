package io.github.galvimex.announcetoplayer;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Turns legacy colour codes into MiniMessage tags, so text may mix both. "&" or "§" with a code
 * character in either case becomes its tag, and "&#RRGGBB" becomes "<#RRGGBB>". Anything else,
 * MiniMessage tags included, passes unchanged.
 */
public final class MixedFormatParser {
    private static final Map<Character, String> LEGACY_TAGS = Map.ofEntries(
            Map.entry('0', "<black>"),
            Map.entry('1', "<dark_blue>"),
            Map.entry('2', "<dark_green>"),
            Map.entry('3', "<dark_aqua>"),
            Map.entry('4', "<dark_red>"),
            Map.entry('5', "<dark_purple>"),
            Map.entry('6', "<gold>"),
            Map.entry('7', "<gray>"),
            Map.entry('8', "<dark_gray>"),
            Map.entry('9', "<blue>"),
            Map.entry('a', "<green>"),
            Map.entry('b', "<aqua>"),
            Map.entry('c', "<red>"),
            Map.entry('d', "<light_purple>"),
            Map.entry('e', "<yellow>"),
            Map.entry('f', "<white>"),
            Map.entry('k', "<obfuscated>"),
            Map.entry('l', "<bold>"),
            Map.entry('m', "<strikethrough>"),
            Map.entry('n', "<underlined>"),
            Map.entry('o', "<italic>"),
            Map.entry('r', "<reset>")
    );

    private MixedFormatParser() {
    }

    public static @NotNull String toMiniMessage(@NotNull String input) {
        StringBuilder output = new StringBuilder(input.length());
        for (int index = 0; index < input.length(); index++) {
            char current = input.charAt(index);
            if ((current != '&' && current != '§') || index + 1 >= input.length()) {
                output.append(current);
                continue;
            }

            // "&#" needs six hex digits after it; a shorter or broken colour stays as written.
            if (current == '&' && input.startsWith("#", index + 1) && index + 8 <= input.length()
                    && input.substring(index + 2, index + 8).matches("[0-9A-Fa-f]{6}")) {
                output.append('<').append(input, index + 1, index + 8).append('>');
                index += 7;
                continue;
            }

            String tag = LEGACY_TAGS.get(Character.toLowerCase(input.charAt(index + 1)));
            if (tag == null) {
                output.append(current);
                continue;
            }
            output.append(tag);
            index++;
        }
        return output.toString();
    }
}
