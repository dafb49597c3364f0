/*
 * Builds a canonical string by putting each replacement value in place of its range of the
 * original text, and keeps offset tables in both directions. The constructor sorts the
 * replacements by start and rejects overlapping ones. Text outside the replacements is copied one
 * character at a time, with a one-to-one offset mapping. The offset and range accessors clamp
 * their input to the valid range before looking up a table.
 */
package io.github.lanlara.commandtranslation.client.command;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Maps offsets between the text shown in a command editor and its canonical text. */
public final class CommandText {
    private final String original;
    private final String canonical;
    private final List<Replacement> replacements;
    /**
     * Holds original.length() + 1 entries; entry i is the canonical offset of original offset i,
     * the last one being the end.
     */
    private final int[] toCanonical;
    /**
     * Holds one entry per canonical character plus one for the end.
     */
    private final int[] toOriginal;

    public record Replacement(int start, int end, String value) {}

    public CommandText(String original, List<Replacement> replacements) {
        this.original = original;
        List<Replacement> ordered = new ArrayList<>(replacements);
        // Sorting lets callers pass replacements in any order; the overlap check below depends on
        // it.
        ordered.sort(Comparator.comparingInt(Replacement::start));
        this.replacements = List.copyOf(ordered);

        StringBuilder result = new StringBuilder();
        this.toCanonical = new int[original.length() + 1];
        List<Integer> reverse = new ArrayList<>();
        int position = 0;

        for (Replacement replacement : ordered) {
            // Adjacent replacements, where one starts exactly at the previous end, are allowed.
            if (replacement.start() < position) throw new IllegalArgumentException("Overlapping command literals");
            while (position < replacement.start()) {
                toCanonical[position] = result.length();
                reverse.add(position++);
                result.append(original.charAt(position - 1));
            }
            // Offsets inside a replaced fragment are scaled proportionally in both directions.
            int targetStart = result.length();
            int sourceLength = replacement.end() - replacement.start();
            int targetLength = replacement.value().length();
            for (int index = 0; index < sourceLength; index++) {
                // Replacing [2,6) with a value of length 2 that starts at canonical 2 maps indexes
                // 0 to 3 to 2, 2, 3, 3; the long cast keeps the product from overflowing, and an
                // empty range runs no iterations, so there is no division by zero.
                toCanonical[position + index] = targetStart + (int) ((long) index * targetLength / sourceLength);
            }
            for (int index = 0; index < targetLength; index++) {
                // For the same example, the two value characters map back to 2 + 0 = 2 and 2 + 4/2
                // = 4.
                reverse.add(position + (int) ((long) index * sourceLength / targetLength));
            }
            result.append(replacement.value());
            position = replacement.end();
        }
        while (position < original.length()) {
            toCanonical[position] = result.length();
            reverse.add(position);
            result.append(original.charAt(position++));
        }
        // The end of the original maps to the end of the canonical text, and the reverse entry
        // maps back to it.
        toCanonical[position] = result.length();
        reverse.add(position);
        this.canonical = result.toString();
        this.toOriginal = reverse.stream().mapToInt(Integer::intValue).toArray();
    }

    public String original() {
        return original;
    }

    public String canonical() {
        return canonical;
    }

    public List<Replacement> replacements() {
        return replacements;
    }

    public int canonicalOffset(int offset) {
        // Offsets outside the text are clamped to its ends rather than throwing.
        return toCanonical[Math.max(0, Math.min(offset, original.length()))];
    }

    public int originalOffset(int offset) {
        return toOriginal[Math.max(0, Math.min(offset, canonical.length()))];
    }

    public StringRange originalRange(StringRange range) {
        return StringRange.between(originalOffset(range.getStart()), originalOffset(range.getEnd()));
    }

    public StringRange canonicalRange(StringRange range) {
        return StringRange.between(canonicalOffset(range.getStart()), canonicalOffset(range.getEnd()));
    }
}
