/*
 * Types partial commands in the chat box, finds the printed row showing a label, accepts it with
 * ":tab" and checks both the box text and what the server receives. With localized input on,
 * accepting inserts the German name; with it off, the canonical identifier. Identifiers sharing
 * one name show their identifier in parentheses, and a tag name stops being shared once the
 * server's tags change through a ":tags" line.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LocalizedSuggestionsTest {
    /** The number of the printed row showing the label, as :tab takes it. */
    private static String row(String printed, String label) {
        // A row starts with '>' or a space, then the number, a dot and the label, optionally
        // followed by " -- " and more; for "> 3. minecraft:Diamant" the text from index 2 to the
        // first dot is "3".
        return printed.lines().filter(line -> line.matches("[> ] \\d+\\. " + Pattern.quote(label) + "( --.*)?"))
                .map(line -> line.substring(2, line.indexOf('.'))).findFirst().orElseThrow(() -> new AssertionError(label + " in " + printed));
    }

    @Test
    void acceptsATranslatedNameTypedInPart() throws IOException {
        String typed = TestGame.play(":lang de_de", "/gib @s Diama");
        // The row number found in the first output is passed to ":tab".
        String accepted = TestGame.play(":tab " + row(typed, "minecraft:Diamant"), ":enter");
        assertTrue(accepted.contains("box: /gib @s minecraft:Diamant"), accepted);
        assertTrue(accepted.contains("[server] command: give @s minecraft:diamond"), accepted);

        ClientConfig canonical = new ClientConfig();
        canonical.localizedInput = false;
        ClientConfig.save(TestGame.DIRECTORY.resolve("config"), canonical);
        try {
            typed = TestGame.play("/give @s Diam");
            accepted = TestGame.play(":tab " + row(typed, "minecraft:Diamant"));
            // With localizedInput off, the same German row inserts the canonical
            // "minecraft:diamond".
            assertTrue(accepted.contains("box: /give @s minecraft:diamond"), accepted);
        } finally {
            ClientConfig.save(TestGame.DIRECTORY.resolve("config"), new ClientConfig());
            TestGame.play(":chat");
        }
    }

    @Test
    void tellsApartIdentifiersOfOneNameAndRenamesTagsTheServerRenames() {
        String typed = TestGame.play(":lang de_de", "/gib @s Provi");
        String accepted = TestGame.play(":tab " + row(typed, "minecraft:Proviant(minecraft:bread)"), ":enter");
        // The apple row is also shown with its identifier, since both items are named Proviant.
        assertTrue(typed.contains("minecraft:Proviant(minecraft:apple)"), typed);
        assertTrue(accepted.contains("[server] command: give @s minecraft:bread"), accepted);

        typed = TestGame.play("/locate structure #");
        // Two tags share the name Ruine, so each row names its tag in parentheses.
        assertTrue(typed.contains(". #minecraft:Ruine(#minecraft:ruined_portal)"), typed);
        try {
            // After this line the rows show #minecraft:Stollen, the pack's name for old_mine, and
            // Ruine is no longer shared, so its row has no parentheses before " -- ".
            typed = TestGame.play(":tags worldgen/structure mineshaft old_mine", "/locate structure #");
            assertTrue(typed.contains(". #minecraft:Stollen"), typed);
            assertTrue(typed.contains(". #minecraft:Ruine -- "), "no longer shared: " + typed);
        } finally {
            // The reverse ":tags" line runs in finally so later tests see the original tags.
            TestGame.play(":tags worldgen/structure old_mine mineshaft", ":chat");
        }
    }
}
