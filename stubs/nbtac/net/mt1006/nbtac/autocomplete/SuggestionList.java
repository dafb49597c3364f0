// Stand-in for NBT Autocomplete's SuggestionList: the suggestions gathered for one position.
package net.mt1006.nbtac.autocomplete;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;

public class SuggestionList implements Iterable<CustomSuggestion> {
    private final List<CustomSuggestion> suggestions = new ArrayList<>();

    public void add(CustomSuggestion suggestion) { suggestions.add(suggestion); }

    @Override
    public Iterator<CustomSuggestion> iterator() { return suggestions.iterator(); }
}
