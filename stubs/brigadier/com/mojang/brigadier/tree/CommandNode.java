// Stand-in for Brigadier (com.mojang.brigadier): a node of the command tree with named children and an optional redirect.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/**
 * Unlike Brigadier's CommandNode, this stub is not Comparable and defines no equals or hashCode.
 */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final RedirectModifier<S> modifier;
    private final boolean forks;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect,
                          RedirectModifier<S> modifier, boolean forks) {
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
        this.modifier = modifier;
        this.forks = forks;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public RedirectModifier<S> getRedirectModifier() {
        return modifier;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public boolean isFork() {
        return forks;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    // A child named like an existing one is merged into it: its command (if any) and its children are taken over.
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode)
            throw new UnsupportedOperationException("A RootCommandNode cannot be the child of another node");
        CommandNode<S> existing = children.get(node.getName());
        if (existing == node) return;
        if (existing != null) {
            if (node.getCommand() != null) existing.command = node.getCommand();
            for (CommandNode<S> grandchild : node.getChildren()) existing.addChild(grandchild);
            return;
        }
        children.put(node.getName(), node);
        if (node instanceof LiteralCommandNode) literals.put(node.getName(), node);
        else if (node instanceof ArgumentCommandNode) arguments.put(node.getName(), node);
    }

    // The literal child equal to the next word if there is one, otherwise every argument child.
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        if (!literals.isEmpty()) {
            int start = input.getCursor();
            int end = start;
            while (end < input.getTotalLength() && input.getString().charAt(end) != ' ') end++;
            CommandNode<S> literal = literals.get(input.getString().substring(start, end));
            if (literal != null) return Collections.singletonList(literal);
        }
        return arguments.values();
    }

    public abstract String getName();

    public abstract String getUsageText();

    public abstract Collection<String> getExamples();

    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;
}
