// Stand-in for Minecraft's ClientSuggestionProvider: the client's command source; asks the server for suggestions.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.protocol.game.ServerboundCommandSuggestionPacket;

public class ClientSuggestionProvider implements SharedSuggestionProvider {
    private final ClientPacketListener connection;
    private int pendingSuggestionsId = -1;
    private CompletableFuture<Suggestions> pendingSuggestionsFuture;

    public ClientSuggestionProvider(ClientPacketListener connection) { this.connection = connection; }

    @Override
    public Collection<String> getOnlinePlayerNames() { return connection.getPlayerNames(); }

    // Only the latest request stays pending; an earlier one is cancelled.
    public CompletableFuture<Suggestions> customSuggestion(CommandContext<?> context) {
        if (pendingSuggestionsFuture != null) pendingSuggestionsFuture.cancel(false);
        pendingSuggestionsFuture = new CompletableFuture<>();
        int id = ++pendingSuggestionsId;
        connection.send(new ServerboundCommandSuggestionPacket(id, context.getInput()));
        return pendingSuggestionsFuture;
    }

    public void completeCustomSuggestions(int transactionId, Suggestions result) {
        if (transactionId == pendingSuggestionsId) {
            pendingSuggestionsFuture.complete(result);
            pendingSuggestionsFuture = null;
            pendingSuggestionsId = -1;
        }
    }
}
