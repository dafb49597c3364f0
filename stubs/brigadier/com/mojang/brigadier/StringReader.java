// Stand-in for Brigadier (com.mojang.brigadier): a cursor over a command string with token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Function;

/**
 * Brigadier's StringReader also has readLong, readBoolean, readQuotedString, expect and
 * skipWhitespace; this stub has none of them.
 */
public class StringReader implements ImmutableStringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getTotalLength() {
        return string.length();
    }

    @Override
    public String getRemaining() {
        return string.substring(cursor);
    }

    @Override
    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    @Override
    public boolean canRead() {
        return canRead(1);
    }

    @Override
    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public int readInt() throws CommandSyntaxException {
        return readNumber(Integer::parseInt, CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedInt(), CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidInt());
    }

    public float readFloat() throws CommandSyntaxException {
        return readNumber(Float::parseFloat, CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedFloat(), CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidFloat());
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber(Double::parseDouble, CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedDouble(), CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidDouble());
    }

    // Reads a number's characters and parses them; an invalid number leaves the cursor at its start.
    private <T> T readNumber(Function<String, T> parse, SimpleCommandExceptionType expected, DynamicCommandExceptionType invalid)
            throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        if (number.isEmpty()) throw expected.createWithContext(this);
        try {
            return parse.apply(number);
        } catch (NumberFormatException failure) {
            cursor = start;
            throw invalid.createWithContext(this, number);
        }
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) skip();
        return string.substring(start, cursor);
    }

    // A quoted string (with \ escaping the quote or \) or else an unquoted one; "" at the end of input.
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') return readUnquotedString();
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidEscape()
                            .createWithContext(this, String.valueOf(c));
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedEndOfQuote().createWithContext(this);
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) skip();
        return string.substring(start, cursor);
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
