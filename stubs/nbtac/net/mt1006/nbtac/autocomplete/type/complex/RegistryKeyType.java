// Stand-in for NBT Autocomplete's RegistryKeyType: a value that is an id of one registry.
package net.mt1006.nbtac.autocomplete.type.complex;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.mt1006.nbtac.autocomplete.SuggestionList;
import net.mt1006.nbtac.autocomplete.suggestions.IdSuggestion;
import net.mt1006.nbtac.autocomplete.type.Type;

public class RegistryKeyType extends Type {
    private final ResourceKey<Registry<Object>> registryKey;

    @SuppressWarnings("unchecked")
    public RegistryKeyType(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = (ResourceKey<Registry<Object>>) (Object) registryKey;
    }

    // Appends an IdSuggestion for each id of the registry, in registry order.
    @Override
    public void getBasicSuggestions(SuggestionListContext context, SuggestionList suggestions) {
        context.registries().lookup(registryKey)
                .ifPresent(registry -> registry.keySet().forEach(id -> suggestions.add(new IdSuggestion(id.toString()))));
    }
}
