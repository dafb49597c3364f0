package io.github.lanlara.commandtranslation.client.integration.nbt;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.github.lanlara.commandtranslation.client.mixin.NbtSuggestionStateAccessor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.mt1006.nbtac.autocomplete.SuggestionManager;
import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;

/** Preserves and restores state alongside NBT Autocomplete's global suggestion map. */
public final class NbtAutocompleteIntegration {
    /** Suggestion metadata restored onto a replacement suggestion. */
    public record Metadata(CustomSuggestion.Data data, String registry) {}

    /** Synchronous generation state of NBT Autocomplete. */
    public record State(
        Map<Suggestion, CustomSuggestion.Data> data,
        boolean custom,
        SuggestionsBuilder builder,
        List<Suggestion> list,
        int counter
    ) {}

    private NbtAutocompleteIntegration() { }

    /** Copies external-integration metadata from one suggestion to another. */
    public static void preserve(Suggestion original, Suggestion mapped) {
        restore(snapshot(original), mapped);
    }

    /** Captures query metadata relevant to this mod and NBT Autocomplete. */
    public static Metadata snapshot(Suggestion suggestion) {
        return new Metadata(SuggestionManager.dataMap.get(suggestion), NbtRegistryMetadata.get(suggestion));
    }

    /** Associates a protocol registry with a replacement suggestion. */
    public static void registry(Suggestion suggestion, String registry) {
        NbtRegistryMetadata.set(suggestion, registry);
    }

    /** Restores previously captured query metadata to a replacement suggestion. */
    public static void restore(Metadata metadata, Suggestion suggestion) {
        registry(suggestion, metadata.registry());
        if (metadata.data() != null) {
            SuggestionManager.dataMap.put(suggestion, metadata.data());
        }
    }

    /** Captures the mutable synchronous generation state. */
    public static State snapshot() {
        return new State(Collections.unmodifiableMap(new IdentityHashMap<>(SuggestionManager.dataMap)),
            SuggestionManager.hasCustomSuggestions, NbtSuggestionStateAccessor.commandTranslation$oldBuilder(),
            NbtSuggestionStateAccessor.commandTranslation$oldList(), NbtSuggestionStateAccessor.commandTranslation$counter());
    }

    /** Restores the synchronous generation state. */
    public static void restore(State state) {
        SuggestionManager.dataMap.clear();
        SuggestionManager.dataMap.putAll(state.data());
        SuggestionManager.hasCustomSuggestions = state.custom();
        NbtSuggestionStateAccessor.commandTranslation$oldBuilder(state.builder());
        NbtSuggestionStateAccessor.commandTranslation$oldList(state.list());
        NbtSuggestionStateAccessor.commandTranslation$counter(state.counter());
    }

    /** Records metadata and forces insertion handling when any suggestion carries NBT Autocomplete data. */
    public static void publish(Map<Suggestion, Metadata> metadata) {
        boolean custom = metadata.values().stream().anyMatch(value -> value.data() != null);
        if (!custom) {
            return;
        }
        SuggestionManager.hasCustomSuggestions = true;
        metadata.forEach((suggestion, value) -> {
            restore(value, suggestion);
            if (value.data() == null) {
                SuggestionManager.dataMap.put(suggestion, new CustomSuggestion.Data("", 0, false));
            }
        });
    }
}
