// Stand-in for Minecraft's Commands: builder shortcuts and running a parsed command.
package net.minecraft.commands;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;

public final class Commands {
    /**
     * Unlike Brigadier's CommandDispatcher.execute, this applies no redirect modifiers or forks:
     * only the last child's command runs, once, with that builder's source.
     */
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(Component.translatable("command.unknown.command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(Component.translatable("command.unknown.argument"));

    private Commands() { }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    // Runs the command the whole input parsed to, with the arguments of the innermost context of a redirect chain.
    public static <S> int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandContextBuilder<S> last = parse.getContext().getLastChild();
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            boolean known = parse.getContext().getRange().getStart() < parse.getContext().getRange().getEnd();
            throw (known ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND).createWithContext(parse.getReader());
        }
        if (last.getCommand() == null) throw UNKNOWN_COMMAND.createWithContext(parse.getReader());
        return last.getCommand().run(last.build(parse.getReader().getString()));
    }
}
