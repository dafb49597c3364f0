// Stand-in for NBT Autocomplete's SuggestionManager: the global state of the suggestions it generates.
package net.mt1006.nbtac.autocomplete;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;
import net.mt1006.nbtac.autocomplete.suggestions.DataComponentSuggestion;
import net.mt1006.nbtac.autocomplete.type.Type;
import net.mt1006.nbtac.autocomplete.type.complex.RegistryKeyType;

public class SuggestionManager {
    public static final Map<Suggestion, CustomSuggestion.Data> dataMap = Collections.synchronizedMap(new IdentityHashMap<>());
    public static boolean hasCustomSuggestions = false;
    private static SuggestionsBuilder oldBuilder = null;
    private static List<Suggestion> oldSuggestionList = null;
    private static int suggestionListCounter = 0;

    // Suggests the list into builder; each row added carries its CustomSuggestion.Data in dataMap.
    public static CompletableFuture<Suggestions> suggest(SuggestionList list, SuggestionsBuilder builder) {
        dataMap.clear();
        oldBuilder = builder;
        suggestionListCounter++;
        for (CustomSuggestion suggestion : list) suggestion.suggest(builder);
        Suggestions result = builder.build();
        oldSuggestionList = result.getList();
        hasCustomSuggestions = !dataMap.isEmpty();
        return CompletableFuture.completedFuture(result);
    }

    // Inside an item's [components] (the game's ItemArgument hands them over, as the mod's mixin does there): after '[' or ','
    // the component names to set or to remove ('!'), after "minecraft:potion_contents=" the potion ids.
    public static CompletableFuture<Suggestions> suggestItemComponents(String input, HolderLookup.Provider registries) {
        int start = Math.max(Math.max(input.lastIndexOf('['), input.lastIndexOf(',')), input.lastIndexOf('=')) + 1;
        int key = Math.max(input.lastIndexOf('[', start - 1), input.lastIndexOf(',', start - 1)) + 1;
        SuggestionList list = new SuggestionList();
        if (input.charAt(start - 1) != '=')
            for (String component : List.of("minecraft:custom_name", "minecraft:damage", "minecraft:enchantments", "minecraft:potion_contents",
                    "minecraft:unbreakable")) {
                list.add(new DataComponentSuggestion(component, false));
                list.add(new DataComponentSuggestion(component, true));
            }
        else if (input.substring(key, start - 1).equals("minecraft:potion_contents"))
            new RegistryKeyType(BuiltInRegistries.POTION.key()).getBasicSuggestions(new Type.SuggestionListContext(registries), list);
        return suggest(list, new SuggestionsBuilder(input, start));
    }

    // The hint shown beside a row, such as "(remove component)", or null.
    public static String getSubtext(Suggestion suggestion) {
        CustomSuggestion.Data data = dataMap.get(suggestion);
        return data == null || data.subtext().isEmpty() ? null : data.subtext();
    }
}
