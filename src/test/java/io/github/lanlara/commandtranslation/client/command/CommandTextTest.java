/*
 * Checks how CommandText maps offsets between the typed "/spielmodus kreativ" and the canonical
 * "/gamemode creative", in both directions, inside replaced words and past either end.
 * Replacements given out of order come back sorted, and overlapping ones are rejected.
 */
package io.github.lanlara.commandtranslation.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.context.StringRange;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandTextTest {
    // "/spielmodus kreativ" typed for "/gamemode creative"
    private final CommandText text = new CommandText("/spielmodus kreativ", List.of(
            new CommandText.Replacement(12, 19, "creative"), new CommandText.Replacement(1, 11, "gamemode")));

    @Test
    void mapsOffsetsBothWays() {
        assertEquals("/gamemode creative", text.canonical());
        // The replacements were passed with start 12 first but come back ordered by start.
        assertEquals(List.of(1, 12), text.replacements().stream().map(CommandText.Replacement::start).toList());
        assertEquals(0, text.canonicalOffset(0));
        assertEquals(9, text.canonicalOffset(11));
        assertEquals(10, text.canonicalOffset(12));
        assertEquals(18, text.canonicalOffset(19));
        assertEquals(12, text.originalOffset(10));
        assertEquals(19, text.originalOffset(18));
        // Inside a replaced word offsets are scaled in proportion.
        assertEquals(1 + 5 * 8 / 10, text.canonicalOffset(6));
        // Canonical 14 is 4 characters into "creative" (8 long, from 10) mapped onto "kreativ" (7
        // long, from 12): 12 + 28 / 8 = 15.
        assertEquals(12 + 4 * 7 / 8, text.originalOffset(14));
        assertEquals(StringRange.between(12, 19), text.originalRange(StringRange.between(10, 18)));
        assertEquals(StringRange.between(1, 9), text.canonicalRange(StringRange.between(1, 11)));
        // Offsets past either end are clamped.
        assertEquals(18, text.canonicalOffset(40));
        assertEquals(19, text.originalOffset(40));
    }

    @Test
    void rejectsOverlappingReplacements() {
        // The spans 1..5 and 3..8 share 3..5.
        assertThrows(IllegalArgumentException.class, () -> new CommandText("/abc def", List.of(
                new CommandText.Replacement(1, 5, "x"), new CommandText.Replacement(3, 8, "y"))));
    }
}
