/*
 * Mixin accessor giving static read and write access to three static fields of SuggestionManager:
 * the previous builder, the previous suggestion list and a suggestion list counter. Each field
 * gets a getter and a setter that share one method name.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

import net.mt1006.nbtac.autocomplete.SuggestionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SuggestionManager.class, remap = false)
public interface NbtSuggestionStateAccessor {
    /**
     * Mixin generates these bodies when the accessor is applied, so the throws never run.
     */
    @Accessor("oldBuilder")
    static SuggestionsBuilder commandTranslation$oldBuilder() {
        throw new AssertionError();
    }

    @Accessor("oldBuilder")
    static void commandTranslation$oldBuilder(SuggestionsBuilder value) {
        throw new AssertionError();
    }

    @Accessor("oldSuggestionList")
    static List<Suggestion> commandTranslation$oldList() {
        throw new AssertionError();
    }

    @Accessor("oldSuggestionList")
    static void commandTranslation$oldList(List<Suggestion> value) {
        throw new AssertionError();
    }

    @Accessor("suggestionListCounter")
    static int commandTranslation$counter() {
        throw new AssertionError();
    }

    @Accessor("suggestionListCounter")
    static void commandTranslation$counter(int value) {
        throw new AssertionError();
    }
}
