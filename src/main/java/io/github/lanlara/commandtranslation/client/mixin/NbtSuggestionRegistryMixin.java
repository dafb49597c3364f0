/*
 * Mixin into the NBT autocomplete mod's CustomSuggestion that gives each instance a registry name.
 * Whenever its suggest method adds a suggestion to the builder, it passes that new suggestion and
 * the registry name to NbtAutocompleteIntegration.registry.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.github.lanlara.commandtranslation.client.command.suggestion.RegistrySuggestion;
import io.github.lanlara.commandtranslation.client.integration.nbt.NbtAutocompleteIntegration;

import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = CustomSuggestion.class, remap = false)
public abstract class NbtSuggestionRegistryMixin implements RegistrySuggestion {
    /**
     * Stays null until the setter is called, in which case registry receives null.
     */
    @Unique
    private String commandTranslation$registry;

    @Override
    public String commandTranslation$registry() {
        return commandTranslation$registry;
    }

    @Override
    public void commandTranslation$registry(String value) {
        commandTranslation$registry = value;
    }

    /**
     * Mixin links this to the target's own method, so the body never runs.
     */
    @Shadow
    private static Suggestion getLastAddedSuggestion(SuggestionsBuilder builder) {
        throw new AssertionError();
    }

    @WrapMethod(method = "suggest")
    private void commandTranslation$registry(SuggestionsBuilder builder, Operation<Void> original) {
        Suggestion before = getLastAddedSuggestion(builder);
        original.call(builder);
        Suggestion added = getLastAddedSuggestion(builder);
        // If suggest added nothing, the last suggestion is the same object as before (or null), so
        // the reference check skips tagging.
        if (added != null && added != before) {
            NbtAutocompleteIntegration.registry(added, commandTranslation$registry);
        }
    }
}
