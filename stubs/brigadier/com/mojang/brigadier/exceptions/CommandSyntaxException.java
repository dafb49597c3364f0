// Stand-in for Brigadier (com.mojang.brigadier): checked error raised while reading or parsing a command.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    // input null and cursor -1 mean the error has no position in a command line.
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // This stub always passes false for suppression and writable stack trace. Brigadier passes
        // its ENABLE_COMMAND_STACK_TRACES flag, which is true by default, so these exceptions
        // never record a stack trace here.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int end = Math.min(cursor, input.length());
        int start = Math.max(0, end - CONTEXT_AMOUNT);
        return text + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
