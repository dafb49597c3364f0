// Stand-in for Minecraft's ClientboundCommandsPacket: the server's command tree as the client rebuilds it.
package net.minecraft.network.protocol.game;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.Packet;

public record ClientboundCommandsPacket(RootCommandNode<CommandSourceStack> root) implements Packet {
    // What the game calls minecraft:ask_server: the client asks the server to complete the argument.
    private static final SuggestionProvider<ClientSuggestionProvider> ASK_SERVER = (context, builder) -> context.getSource().customSuggestion(context);

    // Literals and arguments keep their names and types; an argument the server completes with its own suggestions
    // asks the server; executable nodes get a command that does nothing; redirects point to the copies.
    public RootCommandNode<ClientSuggestionProvider> getRoot() {
        RootCommandNode<ClientSuggestionProvider> copy = new RootCommandNode<>();
        Map<CommandNode<?>, CommandNode<?>> copies = new IdentityHashMap<>();
        copies.put(root, copy);
        for (CommandNode<CommandSourceStack> child : root.getChildren())
            copy.addChild(copy(child, copies, node -> source -> true,
                    node -> node instanceof ArgumentCommandNode<?, ?> argument && argument.getCustomSuggestions() != null ? ASK_SERVER : null));
        return copy;
    }

    // Copies node and what it reaches for another source type, once each; copies maps originals to copies.
    @SuppressWarnings("unchecked")
    public static <S, T> CommandNode<T> copy(CommandNode<S> node, Map<CommandNode<?>, CommandNode<?>> copies,
                                             Function<CommandNode<S>, Predicate<T>> requirement,
                                             Function<CommandNode<S>, SuggestionProvider<T>> suggestions) {
        CommandNode<T> result = (CommandNode<T>) copies.get(node);
        if (result != null) return result;
        CommandNode<T> redirect = node.getRedirect() == null ? null : copy(node.getRedirect(), copies, requirement, suggestions);
        Command<T> command = node.getCommand() == null ? null : context -> 0;
        result = node instanceof ArgumentCommandNode<S, ?> argument
                ? new ArgumentCommandNode<>(argument.getName(), argument.getType(), command, requirement.apply(node), redirect, null,
                        node.isFork(), suggestions.apply(node))
                : new LiteralCommandNode<>(node.getName(), command, requirement.apply(node), redirect, null, node.isFork());
        copies.put(node, result);
        for (CommandNode<S> child : node.getChildren()) result.addChild(copy(child, copies, requirement, suggestions));
        return result;
    }
}
