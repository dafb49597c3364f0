/*
 * Tags only the ID suggestions that RegistryKeyType.getBasicSuggestions appends, and leaves
 * entries already in the list untouched. The wrapper counts the list before the original call and
 * lets the original add its suggestions. It then walks the list again and tags each IdSuggestion
 * past the old count with this type's registry identifier.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.suggestion.RegistrySuggestion;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.mt1006.nbtac.autocomplete.SuggestionList;
import net.mt1006.nbtac.autocomplete.suggestions.CustomSuggestion;
import net.mt1006.nbtac.autocomplete.suggestions.IdSuggestion;
import net.mt1006.nbtac.autocomplete.type.Type;
import net.mt1006.nbtac.autocomplete.type.complex.RegistryKeyType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Tags ID suggestions added by a registry-key type with that registry. */
@Mixin(value = RegistryKeyType.class, remap = false)
public abstract class NbtRegistryTypeMixin {
    @Shadow @Final private ResourceKey<Registry<Object>> registryKey;

    @WrapMethod(method = "getBasicSuggestions")
    private void commandTranslation$registry(Type.SuggestionListContext context, SuggestionList suggestions, Operation<Void> original) {
        int before = 0;
        for (CustomSuggestion ignored : suggestions) {
            before++;
        }

        original.call(context, suggestions);

        // With no registry key the original suggestions are still added; only the tagging is
        // skipped.
        if (registryKey == null) {
            return;
        }

        String registry = ClientPlatform.registryId(registryKey);
        int index = 0;
        for (CustomSuggestion suggestion : suggestions) {
            // With three entries before and two appended, indices 3 and 4 are checked, and each is
            // tagged only if it is an IdSuggestion.
            if (index++ >= before && (Object) suggestion instanceof IdSuggestion) {
                ((RegistrySuggestion) suggestion).commandTranslation$registry(registry);
            }
        }
    }
}
