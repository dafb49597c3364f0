/*
 * Marks every DataComponentSuggestion, as soon as it is constructed, as belonging to the data
 * component type registry.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.command.suggestion.RegistrySuggestion;

import net.mt1006.nbtac.autocomplete.suggestions.DataComponentSuggestion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tags NBT Autocomplete's data-component suggestions with their registry. */
@Mixin(value = DataComponentSuggestion.class, remap = false)
public abstract class NbtComponentRegistryMixin {
    /**
     * Injected at the constructor's RETURN, so the tag is set after the body has run. The cast
     * requires DataComponentSuggestion to implement RegistrySuggestion at runtime.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void commandTranslation$registry(CallbackInfo callback) {
        ((RegistrySuggestion) this).commandTranslation$registry("minecraft:data_component_type");
    }
}
