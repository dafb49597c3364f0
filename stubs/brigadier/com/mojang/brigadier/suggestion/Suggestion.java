// Stand-in for Brigadier (com.mojang.brigadier): one completion text for a span of the input, with an optional tooltip.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) {
        this(range, text, null);
    }

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }

    // The input with this suggestion's range replaced by its text, as the chat box applies it.
    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(range.getEnd());
    }

    // Widens the suggestion to range, filling the gaps with the command's own text; unchanged ranges keep this instance.
    public Suggestion expand(String command, StringRange range) {
        StringRange own = getRange();
        if (range.equals(own)) return this;
        String text = command.substring(range.getStart(), own.getStart()) + getText()
                + command.substring(own.getEnd(), range.getEnd());
        return new Suggestion(range, text, getTooltip());
    }

    public int compareToIgnoreCase(Suggestion other) {
        return getText().compareToIgnoreCase(other.getText());
    }

    @Override
    public int compareTo(Suggestion other) {
        return getText().compareTo(other.getText());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion other && getRange().equals(other.getRange())
                && getText().equals(other.getText()) && Objects.equals(getTooltip(), other.getTooltip());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getRange(), getText(), getTooltip());
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + getRange() + ", text='" + getText() + "', tooltip='" + getTooltip() + "'}";
    }
}
