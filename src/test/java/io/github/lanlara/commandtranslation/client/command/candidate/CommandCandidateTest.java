/*
 * Asks the live client dispatcher for suggestions at the end of a command through
 * NativeSuggestionQuery, picks the suggestion whose text matches, and describes it as a
 * CommandCandidate. The first test checks that labels, insertions and matching follow the current
 * language: German gives localized labels found by both alias and canonical name, and English
 * removes the alias. The second checks that an item description from the pack is searched and
 * shown, and that switching off descriptionSearch and suggestionTooltips leaves the native tooltip
 * untouched; the default config is saved back afterwards.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class CommandCandidateTest {
    /** The candidate of a suggestion at the end of the command, described as the mod describes the rows of its queries. */
    private static CommandCandidate candidate(String command, String suggested) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        CommandDispatcher<ClientSuggestionProvider> dispatcher = connection.getCommands();
        var parse = dispatcher.parse(new StringReader(command), connection.getSuggestionsProvider());
        // join waits for the query, so the candidate reflects the language set before the call; a
        // missing suggestion fails with both texts in the message.
        return NativeSuggestionQuery.query(dispatcher, parse, command.length(), dispatcher::getCompletionSuggestions, false).join()
                .sources().stream().filter(source -> source.original().getText().equals(suggested)).findFirst()
                .map(CommandCandidate::describe).orElseThrow(() -> new AssertionError(suggested + " after " + command));
    }

    @Test
    void labelsAndAliasesComeFromTheLanguage() {
        TestGame.play(":lang de_de");
        CommandCandidate creative = candidate("gamemode ", "creative");
        // The label carries the minecraft: namespace even for a game mode value, and that same
        // text is among its aliases.
        assertEquals("minecraft:kreativ", creative.label());
        assertTrue(creative.aliases().contains("minecraft:kreativ"), creative.aliases().toString());
        // "kreat" is found through the alias and "crea" through the canonical name.
        assertTrue(creative.matches("kreat") && creative.matches("crea"), "found by alias and by canonical name");
        CommandCandidate diamond = candidate("give @s dia", "minecraft:diamond");
        assertEquals("minecraft:Diamant", diamond.label());
        // The insertion equals the label, so accepting this row types the German name.
        assertEquals("minecraft:Diamant", diamond.insertion());
        // "amant" lies inside the word, so matching is not only by prefix.
        assertTrue(diamond.matches("amant"));

        TestGame.play(":lang en_us");
        assertEquals("minecraft:Diamond", candidate("give @s dia", "minecraft:diamond").label());
        // After switching back to English the German alias no longer matches.
        assertFalse(candidate("gamemode ", "creative").matches("kreat"));
    }

    @Test
    void descriptionsAreSearchedAndShownWhileSwitchedOn() throws IOException {
        TestGame.play(":lang de_de");
        Component nativeTooltip = Component.literal("native");
        CommandCandidate bread = candidate("give @s ", "minecraft:bread");
        // The lower-case "sättigt" matches the pack's "Sättigt gut", so description search ignores
        // case.
        assertTrue(bread.matches("sättigt"), bread.searchTerms().toString());
        assertTrue(bread.tooltip(null).getString().contains("Sättigt gut"), bread.tooltip(null).getString());

        // Starts from a fresh ClientConfig, the same value the finally block saves to restore.
        ClientConfig off = new ClientConfig();
        off.descriptionSearch = false;
        off.suggestionTooltips = false;
        ClientConfig.save(TestGame.DIRECTORY.resolve("config"), off);
        try {
            bread = candidate("give @s ", "minecraft:bread");
            assertFalse(bread.matches("sättigt"));
            // assertSame shows the native tooltip is returned as the same object, not wrapped.
            assertSame(nativeTooltip, bread.tooltip(nativeTooltip));
        } finally {
            ClientConfig.save(TestGame.DIRECTORY.resolve("config"), new ClientConfig());
        }
    }
}
