// Stand-in for Brigadier (com.mojang.brigadier): owns the command tree; parses input, completes it and describes usage.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike Brigadier's dispatcher, this stub has no execute methods, result consumer, path lookup or
 * full usage listing; it only registers, parses, completes and builds smart usage.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Parses from the reader's current cursor; the reader itself is left where it was.
    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(this, source, root, command.getCursor()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = null;
        List<ParseResults<S>> potentials = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                try {
                    child.parse(reader, context);
                } catch (RuntimeException failure) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException()
                            .createWithContext(reader, failure.getMessage());
                }
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator()
                            .createWithContext(reader);
            } catch (CommandSyntaxException failure) {
                if (errors == null) errors = new LinkedHashMap<>();
                errors.put(child, failure);
                continue;
            }
            context.withCommand(child.getCommand());
            CommandNode<S> redirect = child.getRedirect();
            if (redirect != null && reader.canRead(1)) {
                // A redirect continues in a child context rooted at the target; no sibling is tried after it.
                reader.skip();
                CommandContextBuilder<S> childContext = new CommandContextBuilder<>(this, source, redirect, reader.getCursor());
                ParseResults<S> parsed = parseNodes(redirect, reader, childContext);
                context.withChild(parsed.getContext());
                return new ParseResults<>(context, parsed.getReader(), parsed.getExceptions());
            }
            if (potentials == null) potentials = new ArrayList<>(1);
            if (redirect == null && reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }
        if (potentials == null)
            return new ParseResults<>(contextSoFar, original, errors == null ? Collections.emptyMap() : errors);
        // Stable: fully consumed input first, then results without errors.
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(result -> result.getReader().canRead())
                .thenComparing(result -> !result.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        SuggestionContext<S> suggestionContext = context.findSuggestionContext(cursor);
        int start = Math.min(suggestionContext.startPos, cursor);
        String fullInput = parse.getReader().getString();
        String truncated = fullInput.substring(0, cursor);
        String truncatedLowerCase = truncated.toLowerCase(Locale.ROOT);
        // One context is built and shared by every child's listSuggestions call, whereas Brigadier
        // builds a new one for each child.
        CommandContext<S> built = context.build(truncated);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> node : suggestionContext.parent.getChildren()) {
            CompletableFuture<Suggestions> future;
            try {
                future = node.listSuggestions(built, new SuggestionsBuilder(truncated, truncatedLowerCase, start));
            } catch (CommandSyntaxException ignored) {
                future = Suggestions.empty();
            }
            futures.add(future);
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            List<Suggestions> results = new ArrayList<>(futures.size());
            for (CompletableFuture<Suggestions> future : futures) results.add(future.join());
            return Suggestions.merge(fullInput, results);
        });
    }

    // Usage of each usable child of node, e.g. "give <target> <item> [<count>]".
    public Map<CommandNode<S>, String> getSmartUsage(CommandNode<S> node, S source) {
        Map<CommandNode<S>, String> result = new LinkedHashMap<>();
        boolean optional = node.getCommand() != null;
        for (CommandNode<S> child : node.getChildren()) {
            String usage = getSmartUsage(child, source, optional, false);
            if (usage != null) result.put(child, usage);
        }
        return result;
    }

    private String getSmartUsage(CommandNode<S> node, S source, boolean optional, boolean deep) {
        if (!node.canUse(source)) return null;
        String self = optional ? "[" + node.getUsageText() + "]" : node.getUsageText();
        if (deep) return self;
        CommandNode<S> redirect = node.getRedirect();
        if (redirect != null) return self + (redirect == root ? " ..." : " -> " + redirect.getUsageText());
        boolean childOptional = node.getCommand() != null;
        List<CommandNode<S>> children = node.getChildren().stream().filter(child -> child.canUse(source)).toList();
        if (children.size() == 1) {
            return self + " " + getSmartUsage(children.get(0), source, childOptional, childOptional);
        }
        if (children.size() > 1) {
            Set<String> usages = new LinkedHashSet<>();
            for (CommandNode<S> child : children) usages.add(getSmartUsage(child, source, childOptional, true));
            if (usages.size() == 1) return self + " " + usages.iterator().next();
            StringBuilder choices = new StringBuilder(childOptional ? "[" : "(");
            for (CommandNode<S> child : children) {
                if (choices.length() > 1) choices.append('|');
                choices.append(child.getUsageText());
            }
            return self + " " + choices.append(childOptional ? "]" : ")");
        }
        return self;
    }
}
