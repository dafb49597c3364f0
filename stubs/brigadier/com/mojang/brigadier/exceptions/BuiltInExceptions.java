// Stand-in for Brigadier (com.mojang.brigadier): the library's own reader, number, literal and dispatcher errors.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * This stub lacks several of Brigadier's errors: the long bounds, the bool, symbol and
 * start-of-quote reader errors, and the unknown-command and unknown-argument dispatcher errors.
 * Code calling those accessors does not compile against it.
 */
public class BuiltInExceptions {
    private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = tooLow("Integer");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = tooHigh("Integer");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_LOW = tooLow("Float");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_HIGH = tooHigh("Float");
    private static final Dynamic2CommandExceptionType DOUBLE_TOO_LOW = tooLow("Double");
    private static final Dynamic2CommandExceptionType DOUBLE_TOO_HIGH = tooHigh("Double");
    private static final DynamicCommandExceptionType LITERAL_INCORRECT =
            new DynamicCommandExceptionType(expected -> new LiteralMessage("Expected literal " + expected));
    private static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    private static final DynamicCommandExceptionType READER_INVALID_ESCAPE =
            new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
    private static final DynamicCommandExceptionType READER_INVALID_INT = invalid("integer");
    private static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType READER_INVALID_FLOAT = invalid("float");
    private static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    private static final DynamicCommandExceptionType READER_INVALID_DOUBLE = invalid("double");
    private static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");
    private static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION =
            new DynamicCommandExceptionType(message -> new LiteralMessage("Could not parse command: " + message));

    public Dynamic2CommandExceptionType integerTooLow() {
        return INTEGER_TOO_LOW;
    }

    public Dynamic2CommandExceptionType integerTooHigh() {
        return INTEGER_TOO_HIGH;
    }

    public Dynamic2CommandExceptionType floatTooLow() {
        return FLOAT_TOO_LOW;
    }

    public Dynamic2CommandExceptionType floatTooHigh() {
        return FLOAT_TOO_HIGH;
    }

    public Dynamic2CommandExceptionType doubleTooLow() {
        return DOUBLE_TOO_LOW;
    }

    public Dynamic2CommandExceptionType doubleTooHigh() {
        return DOUBLE_TOO_HIGH;
    }

    public DynamicCommandExceptionType literalIncorrect() {
        return LITERAL_INCORRECT;
    }

    public SimpleCommandExceptionType readerExpectedEndOfQuote() {
        return READER_EXPECTED_END_OF_QUOTE;
    }

    public DynamicCommandExceptionType readerInvalidEscape() {
        return READER_INVALID_ESCAPE;
    }

    public DynamicCommandExceptionType readerInvalidInt() {
        return READER_INVALID_INT;
    }

    public SimpleCommandExceptionType readerExpectedInt() {
        return READER_EXPECTED_INT;
    }

    public DynamicCommandExceptionType readerInvalidFloat() {
        return READER_INVALID_FLOAT;
    }

    public SimpleCommandExceptionType readerExpectedFloat() {
        return READER_EXPECTED_FLOAT;
    }

    public DynamicCommandExceptionType readerInvalidDouble() {
        return READER_INVALID_DOUBLE;
    }

    public SimpleCommandExceptionType readerExpectedDouble() {
        return READER_EXPECTED_DOUBLE;
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR;
    }

    public DynamicCommandExceptionType dispatcherParseException() {
        return DISPATCHER_PARSE_EXCEPTION;
    }

    private static SimpleCommandExceptionType simple(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message));
    }

    private static DynamicCommandExceptionType invalid(String kind) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid " + kind + " '" + value + "'"));
    }

    private static Dynamic2CommandExceptionType tooLow(String kind) {
        return new Dynamic2CommandExceptionType((found, min) ->
                new LiteralMessage(kind + " must not be less than " + min + ", found " + found));
    }

    private static Dynamic2CommandExceptionType tooHigh(String kind) {
        return new Dynamic2CommandExceptionType((found, max) ->
                new LiteralMessage(kind + " must not be more than " + max + ", found " + found));
    }
}
