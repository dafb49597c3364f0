/*
 * Checks that NBT autocomplete hints follow the client language. This covers the removal hint of
 * an item component in German and English, and SuggestionManager.getSubtext, which translates the
 * not-loaded marker but passes a type hint such as "(int)" through unchanged. The two suggestions
 * are put into the shared SuggestionManager.dataMap and taken out again in finally, so later tests
 * do not see them.
 */
package io.github.lanlara.commandtranslation.client.integration.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;

import io.github.lanlara.commandtranslation.TestGame;

import java.util.List;

import net.mt1006.nbtac.autocomplete.SuggestionManager;
import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;

import org.junit.jupiter.api.Test;

class NbtAutocompleteHintsTest {
    @Test
    void hintsComeOutInThePlayersLanguage() {
        Suggestion loading = new Suggestion(StringRange.at(0), "");
        Suggestion other = new Suggestion(StringRange.at(0), "minecraft:damage=");
        try {
            assertTrue(TestGame.play(":lang de_de", "/give @s minecraft:diamond_sword[!").contains("2. !minecraft:damage (Komponente entfernen)"));
            SuggestionManager.dataMap.put(loading, new CustomSuggestion.Data("[suggestions not loaded]", 0, true));
            SuggestionManager.dataMap.put(other, new CustomSuggestion.Data("(int)", 0, false));
            assertEquals("[Vorschläge nicht geladen]", SuggestionManager.getSubtext(loading));
            assertEquals("(int)", SuggestionManager.getSubtext(other));
            assertTrue(TestGame.play(":lang en_us", "/give @s minecraft:diamond_sword[!").contains("2. !minecraft:damage (remove component)"));
        } finally {
            // Only these two keys are removed, so entries other suggestions put in the map stay.
            SuggestionManager.dataMap.keySet().removeAll(List.of(loading, other));
        }
    }
}
