// Stand-in for Minecraft's EntityArgument: a player name or an @p/@a/@r/@s/@e/@n selector with optional [option=value,...].
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public class EntityArgument implements ArgumentType<String> {
    private static final Map<Character, String> SELECTORS = Map.of('p', "nearestPlayer", 'a', "allPlayers", 'r', "randomPlayer",
            's', "self", 'e', "allEntities", 'n', "nearestEntity");
    private static final List<String> OPTIONS = List.of("type", "name", "limit", "distance", "sort", "tag", "gamemode", "level", "x", "y", "z");
    private static final SimpleCommandExceptionType ERROR_MISSING = error("argument.entity.selector.missing");
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = error("argument.entity.invalid");
    private static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS = error("argument.player.entities");
    private static final SimpleCommandExceptionType ERROR_UNTERMINATED = error("argument.entity.options.unterminated");
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            type -> Component.translatable("argument.entity.selector.unknown", type));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = new DynamicCommandExceptionType(
            option -> Component.translatable("argument.entity.options.unknown", option));

    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }

    public static EntityArgument entities() { return new EntityArgument(false); }
    public static EntityArgument players() { return new EntityArgument(true); }

    public boolean playersOnly() { return playersOnly; }

    private static SimpleCommandExceptionType error(String key) { return new SimpleCommandExceptionType(Component.translatable(key)); }

    // The selector or name as written.
    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Gives back the text as written instead of a selector object as in the game, so nothing
        // here resolves it to entities.
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            // Only names of 1 to 16 characters pass, so an entity UUID, which the game accepts, is
            // rejected here.
            if (name.isEmpty() || name.length() > 16) throw ERROR_INVALID_NAME.createWithContext(reader);
            return name;
        }
        reader.skip();
        if (!reader.canRead()) throw ERROR_MISSING.createWithContext(reader);
        char type = reader.read();
        if (!SELECTORS.containsKey(type)) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + type);
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                int optionStart = reader.getCursor();
                String option = reader.readUnquotedString();
                // Only these eleven option names are known, fewer than the game's, which also
                // takes team, scores, nbt and others.
                if (!OPTIONS.contains(option) || !reader.canRead() || reader.peek() != '=') {
                    reader.setCursor(optionStart);
                    throw ERROR_UNKNOWN_OPTION.createWithContext(reader, option);
                }
                reader.skip();
                // Option values are skipped without being parsed or checked, whereas the game
                // validates each one.
                skipValue(reader);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
                else if (!reader.canRead() || reader.peek() != ']') throw ERROR_UNTERMINATED.createWithContext(reader);
            }
            if (!reader.canRead()) throw ERROR_UNTERMINATED.createWithContext(reader);
            reader.skip();
        }
        if (playersOnly && (type == 'e' || type == 'n')) {
            reader.setCursor(start);
            throw ERROR_ONLY_PLAYERS.createWithContext(reader);
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    // Skips an option value up to the next ',' or ']' outside quotes and braces.
    private static void skipValue(StringReader reader) {
        int depth = 0;
        for (char quote = 0; reader.canRead(); reader.skip()) {
            char c = reader.peek();
            if (quote != 0) quote = c == quote ? 0 : quote;
            else if (c == '"' || c == '\'') quote = c;
            else if (depth == 0 && (c == ',' || c == ']')) break;
            else depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
        }
    }

    // Names and selectors; inside [...] option names.
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        int open = typed.indexOf('[');
        if (open < 0) {
            if (context.getSource() instanceof SharedSuggestionProvider source) SharedSuggestionProvider.suggest(source.getOnlinePlayerNames(), builder);
            for (char type : "parsen".toCharArray())
                if (!(playersOnly && (type == 'e' || type == 'n')) && ("@" + type).startsWith(typed))
                    builder.suggest("@" + type, Component.translatable("argument.entity.selector." + SELECTORS.get(type)));
            return builder.buildFuture();
        }
        int part = Math.max(typed.lastIndexOf(','), open) + 1;
        String option = typed.substring(part);
        // A builder from the option on; only the text after its start matters to a builder.
        SuggestionsBuilder options = new SuggestionsBuilder(" ".repeat(builder.getStart()) + typed, builder.getStart() + part);
        if (option.indexOf('=') < 0) for (String name : OPTIONS)
            if (name.startsWith(option)) options.suggest(name + "=", Component.translatable("argument.entity.options." + name + ".description"));
        return options.buildFuture();
    }
}
