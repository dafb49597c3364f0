// Stand-in for Minecraft's GameModeArgument: survival, creative, adventure or spectator.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class GameModeArgument implements ArgumentType<GameType> {
    private static final DynamicCommandExceptionType ERROR_INVALID = new DynamicCommandExceptionType(
            name -> Component.translatable("argument.gamemode.invalid", name));

    public static GameModeArgument gameMode() { return new GameModeArgument(); }

    @Override
    public GameType parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        GameType type = GameType.byName(name);
        if (type != null) return type;
        reader.setCursor(start);
        throw ERROR_INVALID.createWithContext(reader, name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(getExamples(), builder);
    }

    /**
     * Lists every game mode; Minecraft's own examples are only survival and creative.
     */
    @Override
    public Collection<String> getExamples() { return Arrays.stream(GameType.values()).map(GameType::getName).toList(); }
}
