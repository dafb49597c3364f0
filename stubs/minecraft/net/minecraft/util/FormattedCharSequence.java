// Stand-in for Minecraft's FormattedCharSequence: a laid-out line of styled characters.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        // Gives position 0 for every character; Minecraft passes each index.
        return sink -> text.codePoints().allMatch(codePoint -> sink.accept(0, style, codePoint));
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> parts.stream().allMatch(part -> part.accept(sink));
    }
}
