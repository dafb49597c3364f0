package io.github.lanlara.commandtranslation.client.command.suggestion;

import com.mojang.brigadier.context.StringRange;

import io.github.lanlara.commandtranslation.client.command.CommandText;

/** The canonical command with the typed span [start, cursor) removed, so a query at its cursor lists every candidate. */
public final class QueryProjection {
    private final CommandText text;
    private final int start;
    private final int end;
    private final int cursor;
    private final int removed;
    private final String input;

    public QueryProjection(CommandText text, int start, int cursor) {
        this.text = text;
        this.start = start;
        this.end = cursor;
        this.cursor = text.canonicalOffset(start);
        int canonicalEnd = text.canonicalOffset(cursor);
        this.removed = canonicalEnd - this.cursor;
        this.input = text.canonical().substring(0, this.cursor) + text.canonical().substring(canonicalEnd);
    }

    public String input() {
        return input;
    }

    public int cursor() {
        return cursor;
    }

    /** Maps a range of {@link #input()} back to the typed text; the removed span stands at the cursor. */
    public StringRange toOriginal(StringRange range) {
        return StringRange.between(original(range.getStart(), start), original(range.getEnd(), end));
    }

    private int original(int offset, int atCursor) {
        if (offset == cursor) return atCursor;
        return text.originalOffset(offset < cursor ? offset : offset + removed);
    }
}
