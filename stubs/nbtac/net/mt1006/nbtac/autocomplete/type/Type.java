// Stand-in for NBT Autocomplete's Type: a kind of value that knows its suggestions.
package net.mt1006.nbtac.autocomplete.type;

import net.minecraft.core.HolderLookup;
import net.mt1006.nbtac.autocomplete.SuggestionList;

public abstract class Type {
    public abstract void getBasicSuggestions(SuggestionListContext context, SuggestionList suggestions);

    public record SuggestionListContext(HolderLookup.Provider registries) { }
}
