// Stand-in for NBT Autocomplete's DataComponentSuggestion: a data component name to set or to remove.
package net.mt1006.nbtac.autocomplete.suggestions;

public class DataComponentSuggestion extends CustomSuggestion {
    public DataComponentSuggestion(String component, boolean removal) {
        super(removal ? "!" + component : component + "=", removal ? "(remove component)" : "");
    }
}
