/*
 * Keeps one registry identifier per Brigadier Suggestion, written by set and read by get, without
 * keeping a suggestion alive once nothing else refers to it.
 */
package io.github.lanlara.commandtranslation.client.integration.nbt;

import com.google.common.collect.MapMaker;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.Map;

/** Weakly tracks protocol registries for Brigadier suggestions owned by NBT Autocomplete. */
final class NbtRegistryMetadata {
    /**
     * Guava weak keys compare by identity, so an equal but distinct Suggestion has no entry and
     * get returns null for it.
     */
    private static final Map<Suggestion, String> REGISTRIES = new MapMaker()
        .weakKeys()
        .makeMap();

    private NbtRegistryMetadata() { }

    static String get(Suggestion suggestion) {
        return REGISTRIES.get(suggestion);
    }

    static void set(Suggestion suggestion, String registry) {
        if (registry == null) {
            REGISTRIES.remove(suggestion);
        } else {
            REGISTRIES.put(suggestion, registry);
        }
    }
}
