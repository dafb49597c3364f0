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

import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;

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

    // The hint shown beside a row, such as "(remove component)", or null.
    public static String getSubtext(Suggestion suggestion) {
        CustomSuggestion.Data data = dataMap.get(suggestion);
        return data == null || data.subtext().isEmpty() ? null : data.subtext();
    }
}
