// Stand-in for Brigadier (com.mojang.brigadier): true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            value -> new LiteralMessage("Invalid bool, expected true or false but found '" + value + "'"));

    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // This stub reads only an unquoted word. Brigadier's readBoolean reads quoted strings too,
        // and reports an empty value as an expected-bool error rather than an invalid one.
        String value = reader.readUnquotedString();
        if (value.equals("true") || value.equals("false")) return Boolean.valueOf(value);
        reader.setCursor(start);
        throw INVALID.createWithContext(reader, value);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        for (String value : getExamples()) if (value.startsWith(builder.getRemainingLowerCase())) builder.suggest(value);
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return List.of("true", "false");
    }
}
