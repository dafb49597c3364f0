/*
 * Wraps a native suggestion so the list shows one text while accepting inserts another. The public
 * constructor maps the original range from the projected query back onto the typed command and
 * rewrites its tooltip.
 */
package io.github.lanlara.commandtranslation.client.command.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;

import io.github.lanlara.commandtranslation.client.integration.nbt.NbtAutocompleteIntegration;

import java.util.function.UnaryOperator;

/** A native suggestion shown as {@code display} over the typed text, inserting {@code insertion} when accepted. */
public class ProjectedSuggestion extends Suggestion {
    private final String insertion;

    public ProjectedSuggestion(Suggestion original, QueryProjection projection, String display, String insertion,
                               UnaryOperator<Message> tooltip) {
        this(original, projection.toOriginal(original.getRange()), display, insertion, tooltip.apply(original.getTooltip()));
    }

    private ProjectedSuggestion(Suggestion original, StringRange range, String display, String insertion, Message tooltip) {
        super(range, display, tooltip);
        this.insertion = insertion;
        NbtAutocompleteIntegration.preserve(original, this);
    }

    @Override
    public String apply(String input) {
        // The range is replaced with insertion, not with the shown text: for input "give @s xx",
        // range 8 to 10 and insertion "stone", the result is "give @s stone".
        return input.substring(0, getRange().getStart()) + insertion + input.substring(getRange().getEnd());
    }

    @Override
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(getRange())) return this;
        // Widening copies the command text between the two ranges into both display and insertion,
        // so both stay aligned over the wider span. The given range must contain this one, or
        // substring throws.
        String before = command.substring(range.getStart(), getRange().getStart());
        String after = command.substring(getRange().getEnd(), range.getEnd());
        return new ProjectedSuggestion(this, range, before + getText() + after, before + insertion + after, getTooltip());
    }
}
