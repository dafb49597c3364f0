// Stand-in for NBT Autocomplete's CustomSuggestion: one suggestion with its hint and priority.
package net.mt1006.nbtac.autocomplete.suggestions;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.mt1006.nbtac.autocomplete.SuggestionManager;

public abstract class CustomSuggestion {
    private static final Map<SuggestionsBuilder, Suggestion> LAST_ADDED = Collections.synchronizedMap(new WeakHashMap<>());

    protected final String text;
    protected final Data data;

    protected CustomSuggestion(String text, String subtext) {
        this.text = text;
        this.data = new Data(subtext, 0, text.isEmpty());
    }

    // Adds this suggestion's row to builder when it starts with the typed text, and records the row's data.
    public void suggest(SuggestionsBuilder builder) {
        if (!text.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) return;
        Set<Suggestion> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(builder.build().getList());
        builder.suggest(text);
        for (Suggestion row : builder.build().getList())
            if (before.add(row)) {
                LAST_ADDED.put(builder, row);
                SuggestionManager.dataMap.put(row, data);
            }
    }

    private static Suggestion getLastAddedSuggestion(SuggestionsBuilder builder) { return LAST_ADDED.get(builder); }

    public record Data(String subtext, int priority, boolean isEmptySuggestion) { }
}
