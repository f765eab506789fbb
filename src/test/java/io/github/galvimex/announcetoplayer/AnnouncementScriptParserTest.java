/*
 * Parses raw messages into steps and prints each as its outlet, its delay in ticks before it and
 * its text in MiniMessage form. The assertions cover outlet switching, how waits add up and round,
 * and which waits are kept as plain text.
 */
package io.github.galvimex.announcetoplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.junit.jupiter.api.Test;

class AnnouncementScriptParserTest {
    private static List<String> steps(String rawMessage) {
        return AnnouncementScriptParser.parse(rawMessage).steps().stream()
                .map(step -> step.outlet() + " " + step.delayTicksBefore() + " " + MiniMessage.miniMessage().serialize(step.component()))
                .toList();
    }

    @Test
    void controlTagsSwitchTheOutletAndWaitsAddUp() {
        // Traced: <wait:1.5> gives 30 ticks and <WAIT 1> 20, so "c" waits 50 ticks, on the title
        // outlet after <center>; <wait 0.01> still gives 1 tick, and "&c" becomes <red>.
        assertEquals(List.of("CHAT 0 a", "ACTIONBAR 0 b", "TITLE 50 c", "CHAT 1 <red>d"),
                steps("a<actionbar>b<wait:1.5><WAIT 1><center>c<chat><wait 0.01>&cd"));
    }

    @Test
    void badOrZeroWaitsStayTextAndATrailingWaitIsDropped() {
        // Zero, non-numeric and bare waits stay as escaped text in one chat step, and the final
        // <wait 5>, with no text after it, adds no step.
        assertEquals(List.of("CHAT 0 x\\<wait 0>y\\<wait:abc>z\\<wait>"), steps("x<wait 0>y<wait:abc>z<wait><wait 5>"));
        assertEquals(List.of(), steps("<title><wait 2>"));
    }
}
