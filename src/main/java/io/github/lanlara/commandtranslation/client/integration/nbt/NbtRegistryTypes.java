/*
 * Turns NBT Autocomplete subtype names into protocol registry identifiers and stamps them onto
 * suggestion objects. The identifier that registry returns is what attach writes onto each
 * element, and a null identifier makes attach do nothing.
 */
package io.github.lanlara.commandtranslation.client.integration.nbt;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.suggestion.RegistrySuggestion;

/** Public helpers mapping NBT Autocomplete subtypes to registries. */
public final class NbtRegistryTypes {
    private NbtRegistryTypes() { }

    /** Resolves NBT Autocomplete's component subtypes to protocol registry identifiers. */
    public static String registry(String subtype, String data) {
        // Only REGISTRY_KEY depends on data, which ClientPlatform.identifierId normalizes. Every
        // other listed subtype maps to a fixed registry, and unknown subtypes yield null.
        return switch (subtype) {
            case "REGISTRY_KEY" -> data == null
                ? null
                : ClientPlatform.identifierId(data);
            case "RECIPE" -> "minecraft:recipe";
            case "LOOT_TABLE" -> "minecraft:loot_table";
            case "BANNER_PATTERN" -> "minecraft:banner_pattern";
            case "MAP_DECORATION_TYPE" -> "minecraft:map_decoration_type";
            // Pot decorations are looked up in the item registry, and DAMAGE_TYPE_TAG in the
            // damage_type registry itself.
            case "POT_DECORATION" -> "minecraft:item";
            case "TRIM_PATTERN" -> "minecraft:trim_pattern";
            case "TRIM_MATERIAL" -> "minecraft:trim_material";
            case "JUKEBOX_SONG" -> "minecraft:jukebox_song";
            case "DAMAGE_TYPE_TAG" -> "minecraft:damage_type";
            default -> null;
        };
    }

    /** Attaches a registry to each suggestion when one is known. */
    public static void attach(Iterable<?> suggestions, String registry) {
        if (registry == null) {
            return;
        }
        // Each element must implement RegistrySuggestion. Otherwise the cast throws
        // ClassCastException partway through, and the elements before it stay tagged.
        for (Object suggestion : suggestions) {
            ((RegistrySuggestion) suggestion).commandTranslation$registry(registry);
        }
    }
}
