/*
 * Finds which key or value the cursor sits on, either inside a bracketed structure such as
 * selector options, assignment lists and compound literals, or inside a dotted path. One instance
 * holds the text, cursor and format for a single scan. object and array recurse through nested
 * braces and brackets, extending the key path as they go, while keyEnd, valueEnd and quotedEnd
 * measure spans. Spans are half-open. A cursor on a separator, a comma or a closing bracket
 * matches nothing and gives null.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the field that contains a cursor in selector options and structured values.
 */
public final class StructuredFieldLocator {
    /**
     * ASSIGNMENTS and SELECTOR split keys from values with '=', and COMPOUND uses ':'; SELECTOR
     * also reads nested objects under scores or advancements with '='.
     */
    public enum Format {
        ASSIGNMENTS,
        SELECTOR,
        COMPOUND
    }

    /**
     * path lists keys from the outermost object inward; key is true when the cursor is on a key,
     * which leaves value empty. Array elements keep the array's path with no index added.
     */
    public record Field(List<String> path, String value, boolean key) {
        public Field {
            path = List.copyOf(path);
        }
    }

    public record Located(Field field, int start, int end) {
    }

    private final String text;
    private final int cursor;
    private final Format format;

    private StructuredFieldLocator(final String text, final int cursor, final Format format) {
        this.text = text;
        this.cursor = cursor;
        this.format = format;
    }

    public static Field at(final String text, final int opening, final int cursor, final Format format) {
        final Located located = locate(text, opening, cursor, format);
        return located == null ? null : located.field();
    }

    public static Located locate(final String text, final int opening, final int cursor, final Format format) {
        if (opening < 0 || cursor <= opening || cursor >= text.length()) {
            return null;
        }
        final char separator = switch (format) {
            case ASSIGNMENTS, SELECTOR -> '=';
            case COMPOUND -> ':';
        };
        return new StructuredFieldLocator(text, cursor, format).object(opening, List.of(), separator);
    }

    /**
     * For "{a:1}" with opening 0 the balanced value ends at 5, so cursors 1 to 4 count as inside.
     */
    public static boolean contains(final String text, final int opening, final int cursor) {
        return opening >= 0 && cursor > opening
                && cursor < new StructuredFieldLocator(text, cursor, Format.COMPOUND).valueEnd(opening);
    }

    public static Field pathAt(final String text, final int cursor) {
        final Located located = locatePath(text, cursor);
        return located == null ? null : located.field();
    }

    /**
     * Walks the path segment by segment. Dots are skipped, bracketed parts are skipped whole (a
     * cursor inside one gives null), and a '{' hands over to object with the path so far. A
     * segment runs to its closing quote, or else to the next '.', '[' or '{'. For "foo.bar" and
     * cursor 5 the result is key path [foo, bar], span 4 to 7.
     */
    public static Located locatePath(final String text, final int cursor) {
        final StructuredFieldLocator locator = new StructuredFieldLocator(text, cursor, Format.COMPOUND);
        final List<String> path = new ArrayList<>();
        int position = 0;
        while (position < text.length()) {
            final char first = text.charAt(position);
            if (first == '.') {
                position++;
            } else if (first == '[') {
                final int end = locator.valueEnd(position);
                if (cursor >= position && cursor < end) {
                    return null;
                }
                position = end;
            } else if (first == '{') {
                return locator.object(position, path, ':');
            } else {
                final int end = first == '"' || first == '\''
                        ? locator.quotedEnd(position)
                        : position;
                final int limit;
                if (end == position) {
                    int next = end;
                    while (next < text.length() && text.charAt(next) != '.'
                            && text.charAt(next) != '[' && text.charAt(next) != '{') {
                        next++;
                    }
                    limit = next;
                } else {
                    limit = end;
                }
                String part = text.substring(position, limit);
                // Only a closed quote pair is stripped; an unterminated segment keeps its opening
                // quote.
                if ((first == '"' || first == '\'') && part.length() > 1 && part.charAt(part.length() - 1) == first) {
                    part = part.substring(1, part.length() - 1);
                }
                path.add(part);
                if (cursor >= position && cursor < limit) {
                    return new Located(new Field(path, "", true), position, limit);
                }
                position = limit;
            }
        }
        return null;
    }

    /**
     * Scans comma-separated key, separator and value triples after opening. An empty key, a
     * missing separator, a missing comma after a value or a closing bracket ends the scan with
     * null, and so does running out of text.
     */
    private Located object(final int opening, final List<String> parent, final char separator) {
        for (int position = space(opening + 1); position < text.length(); position = space(position + 1)) {
            final char first = text.charAt(position);
            if (first == '}' || first == ']') {
                return null;
            }
            final int keyStart = position;
            final int keyEnd = keyEnd(position, separator);
            if (keyEnd == keyStart) {
                return null;
            }
            String key = text.substring(keyStart, keyEnd);
            if (key.charAt(0) == '"' || key.charAt(0) == '\'') {
                final char quote = key.charAt(0);
                key = key.substring(1, key.length() > 1 && key.charAt(key.length() - 1) == quote
                        ? key.length() - 1 : key.length());
            }
            final List<String> path = new ArrayList<>(parent);
            path.add(key);
            if (cursor >= keyStart && cursor < keyEnd) {
                return new Located(new Field(path, "", true), keyStart, keyEnd);
            }

            position = space(keyEnd);
            if (position >= text.length()) {
                return null;
            }
            final char assignment = text.charAt(position);
            // In '=' mode '~' is accepted in place of '=', since keyEnd also stops at it.
            if (assignment != separator && !(separator == '=' && assignment == '~')) {
                return null;
            }
            final int valueStart = space(position + 1);
            final int valueEnd = valueEnd(valueStart);
            // A cursor inside a value first descends into a nested object or array; when the value
            // is plain or the nested scan finds nothing, the whole value text is reported.
            if (cursor >= valueStart && cursor < valueEnd) {
                final Located nested = nested(valueStart, path);
                return nested != null ? nested : new Located(
                        new Field(path, text.substring(valueStart, valueEnd), false), valueStart, valueEnd);
            }
            position = space(valueEnd);
            // The loop header's space(position + 1) then steps past this comma to the next key.
            if (position >= text.length() || text.charAt(position) != ',') {
                return null;
            }
        }
        return null;
    }

    private Located nested(final int start, final List<String> path) {
        if (start >= text.length()) {
            return null;
        }
        return switch (text.charAt(start)) {
            case '{' -> object(start, path, nestedSeparator(path));
            case '[' -> array(start, path);
            default -> null;
        };
    }

    private char nestedSeparator(final List<String> path) {
        return format == Format.SELECTOR && !path.isEmpty()
                && (path.get(0).equals("scores") || path.get(0).equals("advancements"))
                ? '=' : ':';
    }

    /**
     * An empty array, or reaching ']' without the cursor on an element, returns null.
     */
    private Located array(final int opening, final List<String> path) {
        for (int position = space(opening + 1); position < text.length() && text.charAt(position) != ']';
             position = space(position + 1)) {
            final int start = position;
            final int end = valueEnd(position);
            if (cursor >= start && cursor < end) {
                final Located nested = nested(start, path);
                return nested != null ? nested
                        : new Located(new Field(path, text.substring(start, end), false), start, end);
            }
            position = space(end);
            if (position >= text.length() || text.charAt(position) != ',') {
                return null;
            }
        }
        return null;
    }

    /**
     * Quoted keys end just past the closing quote; bare keys stop at whitespace, the separator, a
     * comma, '}', ']', or '~' in '=' mode.
     */
    private int keyEnd(final int start, final char separator) {
        final char first = text.charAt(start);
        if (first == '"' || first == '\'') {
            return quotedEnd(start);
        }
        int end = start;
        while (end < text.length()) {
            final char value = text.charAt(end);
            if (Character.isWhitespace(value) || value == separator || value == ',' || value == '}'
                    || value == ']' || separator == '=' && value == '~') {
                break;
            }
            end++;
        }
        return end;
    }

    /**
     * Tracks expected closers on a stack and skips quoted text whole. A value ends before a
     * top-level comma or an unmatched or mismatched closer, just after the closer that empties the
     * stack, or at the end of text; for "[1,2],x" from 0 it ends at 5.
     */
    private int valueEnd(final int start) {
        final ArrayDeque<Character> closing = new ArrayDeque<>();
        int position = start;
        while (position < text.length()) {
            final char value = text.charAt(position);
            if (value == '"' || value == '\'') {
                position = quotedEnd(position);
                continue;
            }
            if (value == '{' || value == '[' || value == '(') {
                closing.push(value == '{' ? '}' : value == '[' ? ']' : ')');
            } else if (value == '}' || value == ']' || value == ')') {
                if (closing.isEmpty() || closing.pop() != value) {
                    return position;
                }
                if (closing.isEmpty()) {
                    return position + 1;
                }
            } else if (value == ',' && closing.isEmpty()) {
                return position;
            }
            position++;
        }
        return position;
    }

    /**
     * Returns the index just past the closing quote; a backslash skips the next character, and an
     * unterminated string ends at the text length.
     */
    private int quotedEnd(final int start) {
        final char quote = text.charAt(start);
        int position = start + 1;
        while (position < text.length()) {
            final char value = text.charAt(position++);
            if (value == '\\' && position < text.length()) {
                position++;
            } else if (value == quote) {
                break;
            }
        }
        return position;
    }

    private int space(final int start) {
        int position = start;
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
        return position;
    }
}
