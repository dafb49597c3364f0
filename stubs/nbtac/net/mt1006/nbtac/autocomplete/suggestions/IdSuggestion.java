// Stand-in for NBT Autocomplete's IdSuggestion: a registry id.
package net.mt1006.nbtac.autocomplete.suggestions;

public class IdSuggestion extends CustomSuggestion {
    public IdSuggestion(String id) { super(id, ""); }
}
