// Stand-in for Minecraft's Font: a fixed-width font (6 px a character, 9 px a line) with word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /**
     * Every code point is 6 px wide here, whereas Minecraft's Font adds each glyph's own advance,
     * so widths and line breaks differ from the game's.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((position, style, codePoint) -> ++count[0] > 0);
        return count[0] * CHAR_WIDTH;
    }

    // The longest prefix of text that fits in maxWidth.
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth) / CHAR_WIDTH;
        return fit >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    // Lines of at most maxWidth, broken at '\n' and where possible at a space, which is dropped.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        text.visit((style, piece) -> {
            chars.append(piece);
            piece.chars().forEach(c -> styles.add(style));
            return Optional.empty();
        }, Style.EMPTY);
        int limit = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        int space = -1;
        for (int i = 0; i <= chars.length(); i++) {
            char c = i < chars.length() ? chars.charAt(i) : '\n';
            if (c == '\n' || i - start >= limit) {
                int end = c == '\n' || c == ' ' || space <= start ? i : space;
                List<FormattedCharSequence> runs = new ArrayList<>();
                for (int run = start, j = start + 1; j <= end; j++)
                    if (j == end || !styles.get(j).equals(styles.get(run))) {
                        runs.add(FormattedCharSequence.forward(chars.substring(run, j), styles.get(run)));
                        run = j;
                    }
                lines.add(FormattedCharSequence.composite(runs));
                start = end == i && c != '\n' && c != ' ' ? i : end + 1;
                space = -1;
            }
            if (c == ' ' && i >= start) space = i;
        }
        return lines;
    }
}
