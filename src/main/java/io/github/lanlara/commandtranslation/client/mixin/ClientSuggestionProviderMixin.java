/*
 * Lets hidden suggestion queries reuse ClientSuggestionProvider's custom suggestion request
 * without disturbing the request the visible chat box is waiting for. During a hidden query,
 * customSuggestion runs with a private transaction id and an empty pending slot. Any future it
 * creates is filed under that id, and afterwards the visible id and future are put back. When a
 * completion arrives, completeCustomSuggestions first completes the filed future with the matching
 * id.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;

import io.github.lanlara.commandtranslation.client.command.candidate.NativeSuggestionQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.multiplayer.ClientSuggestionProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientSuggestionProvider.class)
public abstract class ClientSuggestionProviderMixin {
    @Shadow private int pendingSuggestionsId;
    @Shadow private CompletableFuture<Suggestions> pendingSuggestionsFuture;

    /**
     * Private ids start at Integer.MIN_VALUE and rise by one per hidden query, so the first two
     * hidden queries use MIN_VALUE and MIN_VALUE + 1.
     */
    @Unique
    private int commandTranslation$transaction = Integer.MIN_VALUE;
    /**
     * Futures of hidden queries, keyed by private id. An entry leaves only when a completion
     * carrying that id arrives.
     */
    @Unique
    private final Map<Integer, CompletableFuture<Suggestions>> commandTranslation$pending = new HashMap<>();

    @WrapMethod(method = "customSuggestion")
    private CompletableFuture<Suggestions> commandTranslation$query(CommandContext<?> context, Operation<CompletableFuture<Suggestions>> original) {
        if (!NativeSuggestionQuery.hidden()) {
            return original.call(context);
        }

        int visibleId = pendingSuggestionsId;
        CompletableFuture<Suggestions> visibleFuture = pendingSuggestionsFuture;
        // Clearing the future lets the check below tell whether the original call created a new
        // future for this hidden id.
        pendingSuggestionsId = commandTranslation$transaction++;
        pendingSuggestionsFuture = null;
        try {
            CompletableFuture<Suggestions> result = original.call(context);
            if (pendingSuggestionsFuture != null) {
                commandTranslation$pending.put(pendingSuggestionsId, pendingSuggestionsFuture);
            }
            return result;
        } finally {
            // Restoring in finally keeps the visible request intact even when the original call
            // throws.
            pendingSuggestionsId = visibleId;
            pendingSuggestionsFuture = visibleFuture;
        }
    }

    @Inject(method = "completeCustomSuggestions", at = @At("HEAD"))
    private void commandTranslation$complete(int transaction, Suggestions suggestions, CallbackInfo callback) {
        // Runs before the original body. An id with no hidden entry leaves the map unchanged, and
        // the original handling continues in either case.
        CompletableFuture<Suggestions> future = commandTranslation$pending.remove(transaction);
        if (future != null) future.complete(suggestions);
    }
}
