/*
 * Replaces two fixed English hints returned by NBT Autocomplete's SuggestionManager.getSubtext
 * with translated text while the mod is enabled, and leaves every other value unchanged.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import net.mt1006.nbtac.autocomplete.SuggestionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Translates small internal hints emitted by NBT Autocomplete's suggestion provider. */
@Mixin(value = SuggestionManager.class, remap = false)
public abstract class NbtAutocompleteHintsMixin {
    @ModifyReturnValue(method = "getSubtext", at = @At("RETURN"))
    private static String commandTranslation$localizeHint(String original) {
        // Null hints, and any hint while the configuration is disabled, pass through as they are.
        if (original == null || !ClientConfig.current().enabled) {
            return original;
        }
        String key = switch (original) {
            case "(remove component)" -> "remove_component";
            case "[suggestions not loaded]" -> "loading";
            default -> null;
        };
        // For example, "(remove component)" becomes the translation of
        // command_translation.autocomplete.hint.remove_component. Unmatched strings are returned
        // as they came.
        return key == null ? original : MinecraftText.translatable("command_translation.autocomplete.hint." + key).getString();
    }
}
