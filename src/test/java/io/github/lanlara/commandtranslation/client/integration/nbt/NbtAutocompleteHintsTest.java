package io.github.lanlara.commandtranslation.client.integration.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        Suggestion removal = new Suggestion(StringRange.at(0), "!minecraft:damage");
        Suggestion loading = new Suggestion(StringRange.at(0), "");
        Suggestion other = new Suggestion(StringRange.at(0), "minecraft:damage=");
        SuggestionManager.dataMap.put(removal, new CustomSuggestion.Data("(remove component)", 0, false));
        SuggestionManager.dataMap.put(loading, new CustomSuggestion.Data("[suggestions not loaded]", 0, true));
        SuggestionManager.dataMap.put(other, new CustomSuggestion.Data("(int)", 0, false));
        try {
            TestGame.play(":lang de_de");
            assertEquals("(Komponente entfernen)", SuggestionManager.getSubtext(removal));
            assertEquals("[Vorschläge nicht geladen]", SuggestionManager.getSubtext(loading));
            assertEquals("(int)", SuggestionManager.getSubtext(other));
            TestGame.play(":lang en_us");
            assertEquals("(remove component)", SuggestionManager.getSubtext(removal));
            assertEquals("[suggestions not loaded]", SuggestionManager.getSubtext(loading));
        } finally {
            SuggestionManager.dataMap.keySet().removeAll(List.of(removal, loading, other));
        }
    }
}
