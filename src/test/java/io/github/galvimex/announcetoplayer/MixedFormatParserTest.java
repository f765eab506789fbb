/*
 * Checks the legacy-to-MiniMessage conversion on one string that mixes every kind of code and on
 * one string that must come back unchanged.
 */
package io.github.galvimex.announcetoplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MixedFormatParserTest {
    @Test
    void legacyCodesBecomeTagsAndEverythingElseStays() {
        // Upper-case codes ("&L"), the "§" sign and six-digit hex colours all convert.
        assertEquals("<green>a<bold>b<red>c<#FF8800>d<reset>", MixedFormatParser.toMiniMessage("&aa&Lb§cc&#FF8800d&r"));
        // An unknown code, "&" before a space, a hex colour with only two digits, an existing tag
        // and a trailing "&" all pass through as written.
        assertEquals("&z 5 & 6 &#12 <bold>x&", MixedFormatParser.toMiniMessage("&z 5 & 6 &#12 <bold>x&"));
    }
}
