/*
 * Checks the integration with the NBT autocomplete mod from three sides. Component suggestions of
 * a /give item argument are matched and shown under their translated names, yet keep their
 * registry metadata and the mod's subtext. A hidden native suggestion query leaves the mod's
 * internal state exactly as found. NbtRegistryTypes maps the mod's argument kinds to registry
 * identifiers and attaches them to its id suggestions.
 */
package io.github.lanlara.commandtranslation.client.integration.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.suggestion.Suggestion;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.command.candidate.NativeSuggestionQuery;
import io.github.lanlara.commandtranslation.client.command.suggestion.RegistrySuggestion;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.mt1006.nbtac.autocomplete.SuggestionManager;
import net.mt1006.nbtac.autocomplete.suggestions.IdSuggestion;

import org.junit.jupiter.api.Test;

class NbtAutocompleteIntegrationTest {
    @Test
    void itemComponentSuggestionsKeepTheirRegistryAndData() {
        String printed = TestGame.play(":lang de_de", "/give @s minecraft:diamond_sword[Scha");
        assertTrue(printed.contains("minecraft:Schaden(minecraft:damage)="), printed);
        // The removal row is taken from the chat screen's live suggestion list; orElseThrow fails
        // the test if the row is missing.
        Suggestion removal = ((ChatScreen) Minecraft.getInstance().screen).commandSuggestions.getSuggestions().stream()
                .filter(row -> row.getText().equals("!minecraft:damage")).findFirst().orElseThrow();
        assertEquals("minecraft:data_component_type", NbtRegistryMetadata.get(removal));
        assertEquals("(remove component)", SuggestionManager.dataMap.get(removal).subtext());

        printed = TestGame.play("/give @s minecraft:diamond_sword[minecraft:potion_contents=");
        assertTrue(printed.contains("minecraft:swiftness -- minecraft:Potion of Swiftness"), printed);
    }

    @Test
    void hiddenQueriesLeaveItsStateAsFound() {
        TestGame.play(":lang en_us", "/give @s minecraft:diamond_sword[!");
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        CommandDispatcher<ClientSuggestionProvider> dispatcher = connection.getCommands();
        ParseResults<ClientSuggestionProvider> parse = dispatcher.parse(new StringReader("give @s minecraft:diamond_sword["),
                connection.getSuggestionsProvider());
        NbtAutocompleteIntegration.State before = NbtAutocompleteIntegration.snapshot();
        // The query asks for completions at the end of the input and join blocks until they are
        // ready, so the snapshot that follows sees the state after the query.
        NativeSuggestionQuery.Result hidden = NativeSuggestionQuery.query(dispatcher, parse, parse.getReader().getTotalLength(),
                dispatcher::getCompletionSuggestions, true).join();
        NbtAutocompleteIntegration.State after = NbtAutocompleteIntegration.snapshot();

        assertEquals(10, hidden.suggestions().getList().size());
        assertFalse(before.data().isEmpty());
        assertEquals(before.data(), after.data());
        assertEquals(before.custom(), after.custom());
        // builder and list must be the very objects found before, not equal copies, so the query
        // has to put the originals back.
        assertSame(before.builder(), after.builder());
        assertSame(before.list(), after.list());
        assertEquals(before.counter(), after.counter());
    }

    @Test
    void registryTypesMapSubtypesAndAttachThem() {
        TestGame.main();
        // REGISTRY_KEY takes its registry from the subtype, so a missing subtype gives null;
        // POT_DECORATION maps to the item registry without one, and INTEGER maps to none.
        assertEquals("minecraft:enchantment", NbtRegistryTypes.registry("REGISTRY_KEY", "enchantment"));
        assertEquals("minecraft:item", NbtRegistryTypes.registry("POT_DECORATION", null));
        assertNull(NbtRegistryTypes.registry("REGISTRY_KEY", null));
        assertNull(NbtRegistryTypes.registry("INTEGER", "1"));
        IdSuggestion id = new IdSuggestion("minecraft:speed");
        NbtRegistryTypes.attach(List.of(id), null);
        // The cast goes through Object so it compiles although IdSuggestion does not declare
        // RegistrySuggestion; the interface must be present at run time. Attaching null leaves the
        // registry null.
        assertNull(((RegistrySuggestion) (Object) id).commandTranslation$registry());
        NbtRegistryTypes.attach(List.of(id), "minecraft:mob_effect");
        assertEquals("minecraft:mob_effect", ((RegistrySuggestion) (Object) id).commandTranslation$registry());
    }
}
