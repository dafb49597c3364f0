/*
 * Builds a separate ClientPacketListener whose outgoing packets are collected in a list, so the
 * test can answer custom suggestion requests itself. It sends a visible request and a hidden query
 * through NativeSuggestionQuery for the same context, answers them in reverse order by packet id,
 * and checks that each future gets the answer addressed to its own id. A hidden query therefore
 * neither takes nor replaces the reply the visible request waits for.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import io.github.lanlara.commandtranslation.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.network.protocol.game.ServerboundCommandSuggestionPacket;

import org.junit.jupiter.api.Test;

class NativeSuggestionQueryTest {
    @Test
    void aHiddenServerQueryLeavesTheVisibleRequestPending() {
        TestGame.main();
        List<ServerboundCommandSuggestionPacket> sent = new ArrayList<>();
        // Every sent packet is cast to a suggestion packet; the registry access is taken from the
        // running game's connection.
        ClientPacketListener connection = new ClientPacketListener(packet -> sent.add((ServerboundCommandSuggestionPacket) packet),
                Minecraft.getInstance().getConnection().registryAccess());
        ClientSuggestionProvider provider = connection.getSuggestionsProvider();
        // An empty dispatcher is enough because the suggestion function below ignores the query
        // and asks the provider directly.
        CommandDispatcher<ClientSuggestionProvider> dispatcher = new CommandDispatcher<>();
        String command = "locate structure ";
        ParseResults<ClientSuggestionProvider> parse = dispatcher.parse(new StringReader(command), provider);
        CommandContext<ClientSuggestionProvider> context = parse.getContext().build(command);

        // Sent first, so its packet is sent.get(0) and the hidden query's is sent.get(1).
        CompletableFuture<Suggestions> visible = provider.customSuggestion(context);
        CompletableFuture<NativeSuggestionQuery.Result> hidden = NativeSuggestionQuery.query(dispatcher, parse, command.length(),
                (query, cursor) -> provider.customSuggestion(context), true);
        Suggestions village = suggestions("minecraft:village_plains");
        Suggestions portal = suggestions("#minecraft:ruined_portal");
        // The hidden query is answered first, so success shows replies are matched by id and not
        // by arrival order.
        provider.completeCustomSuggestions(sent.get(1).id(), portal);
        provider.completeCustomSuggestions(sent.get(0).id(), village);

        // Exactly two packets: one per request, none repeated.
        assertEquals(2, sent.size());
        assertSame(village, visible.getNow(null), "the visible request keeps its own answer");
        assertSame(portal, hidden.getNow(null).suggestions(), "the hidden query gets its own answer");
    }

    private static Suggestions suggestions(String text) {
        // Offset 17 is the end of "locate structure " (6 + 1 + 9 + 1), where both answers are
        // placed.
        StringRange range = StringRange.at("locate structure ".length());
        return new Suggestions(range, List.of(new Suggestion(range, text)));
    }
}
