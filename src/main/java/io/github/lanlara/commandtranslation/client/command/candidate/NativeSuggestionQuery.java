/*
 * Runs a suggestion provider against a parse whose context builder is swapped for a recording
 * wrapper, so that every literal or argument node asked for suggestions during the run is logged
 * with its context, argument start and suggestion future. query builds a Frame and hands the
 * provider a copied ParseResults holding a CompletionContext. That wrapper's findSuggestionContext
 * replaces the parent's children with observing copies made by observe and observeArgument. Frame
 * turns each observed future into per-suggestion Source records and chains them, and query pairs
 * that list with the provider's merged Suggestions. A thread-local depth counter marks hidden
 * queries, which hidden() reports on the same thread.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import io.github.lanlara.commandtranslation.client.integration.nbt.NbtAutocompleteIntegration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;

public final class NativeSuggestionQuery {
    /**
     * One suggestion paired with the node that produced it, the context it was listed in, the
     * builder's start position and the NBT metadata snapshot taken for that suggestion.
     */
    public record Source<S>(CommandNode<S> node, CommandContext<S> context, int argumentStart,
            Suggestion original, NbtAutocompleteIntegration.Metadata metadata) {}

    public record Result(Suggestions suggestions, List<Source<?>> sources) {
        /**
         * The list is copied so later changes to the caller's list never reach the result;
         * List.copyOf also rejects null elements.
         */
        public Result { sources = List.copyOf(sources); }
    }

    /**
     * A depth counter rather than a flag, so a hidden query started inside another hidden query
     * restores the outer depth instead of clearing it.
     */
    private static final ThreadLocal<Integer> HIDDEN_DEPTH = ThreadLocal.withInitial(() -> 0);
    private NativeSuggestionQuery() {}

    public static <S> CompletableFuture<Result> query(
            CommandDispatcher<S> dispatcher, ParseResults<S> parse, int cursor,
            BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider, boolean hidden) {
        // The depth is raised before the provider runs, so code it reaches synchronously sees
        // hidden() as true; with a previous depth of 1 the nested query sets it to 2.
        Frame frame = new Frame(); int previous = HIDDEN_DEPTH.get(); if (hidden) HIDDEN_DEPTH.set(previous+1);
        // Only hidden queries take an NBT autocomplete snapshot, and the finally block hands it
        // back to restore once the provider call returns.
        NbtAutocompleteIntegration.State state = hidden ? NbtAutocompleteIntegration.snapshot() : null;
        CompletableFuture<Suggestions> suggestions;
        try {
            CompletionContext<S> view = new CompletionContext<>(parse.getContext(), frame);
            // The provider sees the same reader and exceptions but the wrapping context; only its
            // synchronous part runs under the raised depth, because the finally block runs before
            // any asynchronous continuation.
            suggestions = provider.apply(new ParseResults<>(view, parse.getReader(), parse.getExceptions()), cursor);
        } finally {
            if (state != null) NbtAutocompleteIntegration.restore(state);
            // At depth 0 the entry is removed instead of stored; both read back as 0 because of
            // withInitial.
            if (previous == 0) HIDDEN_DEPTH.remove(); else HIDDEN_DEPTH.set(previous);
        }
        // collect reads the groups list now, after the provider returned, so only nodes observed
        // during the apply call are included in the sources.
        CompletableFuture<List<Source<?>>> sources = frame.collect();
        // The result completes only after both the collected sources and the merged suggestions
        // have completed, and it fails if either fails.
        return sources.thenCombine(suggestions, (list, merged) -> new Result(merged, list));
    }

    /**
     * True only while a hidden query's provider call is running on this thread.
     */
    public static boolean hidden() { return HIDDEN_DEPTH.get() > 0; }

    // Delegates to the real builder, but wraps suggestion nodes so each node's suggestions are recorded in the frame.
    private static final class CompletionContext<S> extends CommandContextBuilder<S> {
        private final CommandContextBuilder<S> original; private final Frame frame;
        /**
         * The superclass is given the original's dispatcher, source, root and start so its own
         * fields are valid, but every getter below reads the original instead.
         */
        CompletionContext(CommandContextBuilder<S> original, Frame frame) { super(original.getDispatcher(), original.getSource(), original.getRootNode(), original.getRange().getStart()); this.original=original; this.frame=frame; }
        @Override public S getSource() { return original.getSource(); } @Override public CommandNode<S> getRootNode() { return original.getRootNode(); }
        @Override public Map<String, ParsedArgument<S, ?>> getArguments() { return original.getArguments(); } @Override public Command<S> getCommand() { return original.getCommand(); }
        @Override public List<ParsedCommandNode<S>> getNodes() { return original.getNodes(); } @Override public CommandContextBuilder<S> getChild() { return original.getChild(); }
        @Override public CommandContextBuilder<S> getLastChild() { return original.getLastChild(); } @Override public CommandDispatcher<S> getDispatcher() { return original.getDispatcher(); }
        @Override public StringRange getRange() { return original.getRange(); } @Override public CommandContext<S> build(String input) { return original.build(input); }
        /**
         * Copies stay wrapped with the same frame, so suggestion work on a copied builder is still
         * recorded.
         */
        @Override public CommandContextBuilder<S> copy() { return new CompletionContext<>(original.copy(), frame); }
        /**
         * Each mutator changes the original and returns this wrapper, so chained builder calls
         * keep going through the wrapper.
         */
        @Override public CommandContextBuilder<S> withSource(S source) { original.withSource(source); return this; }
        @Override public CommandContextBuilder<S> withCommand(Command<S> command) { original.withCommand(command); return this; }
        @Override public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S,?> argument) { original.withArgument(name, argument); return this; }
        @Override public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) { original.withNode(node, range); return this; }
        @Override public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) { original.withChild(child); return this; }
        @Override public SuggestionContext<S> findSuggestionContext(int cursor) {
            SuggestionContext<S> context = original.findSuggestionContext(cursor);
            // The suggestion context's parent children are mapped once per call into observing
            // copies; children that are neither literal nor argument nodes pass through unchanged.
            List<CommandNode<S>> children = context.parent.getChildren().stream().map(node -> observe(node, frame)).toList();
            // An anonymous root node is used only as a holder that reports the observing children.
            CommandNode<S> parent = new RootCommandNode<>() { @Override public Collection<CommandNode<S>> getChildren() { return children; } };
            return SuggestionContexts.withParent(context, parent);
        }
    }

    private static <S> CommandNode<S> observe(CommandNode<S> node, Frame frame) {
        // The literal copy keeps the literal, command, requirement, redirect, modifier and fork
        // flag; its listSuggestions delegates to the wrapped literal and registers the returned
        // future with the frame.
        if (node instanceof LiteralCommandNode<S> literal) return new LiteralCommandNode<>(literal.getLiteral(), literal.getCommand(), literal.getRequirement(), literal.getRedirect(), literal.getRedirectModifier(), literal.isFork()) {
            @Override public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
                CompletableFuture<Suggestions> future = literal.listSuggestions(context, builder); frame.observe(literal, context, builder.getStart(), future); return future;
            }
        };
        if (node instanceof ArgumentCommandNode<S,?> argument) return observeArgument(argument, frame);
        return node;
    }

    private static <S,T> CommandNode<S> observeArgument(ArgumentCommandNode<S,T> node, Frame frame) {
        // The argument copy carries the same type and custom suggestion provider, and
        // listSuggestions delegates to the wrapped node, so the real suggestions are produced
        // there and only observed here.
        return new ArgumentCommandNode<>(node.getName(), node.getType(), node.getCommand(), node.getRequirement(), node.getRedirect(), node.getRedirectModifier(), node.isFork(), node.getCustomSuggestions()) {
            @Override public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
                CompletableFuture<Suggestions> future = node.listSuggestions(context, builder); frame.observe(node, context, builder.getStart(), future); return future;
            }
        };
    }

    /**
     * Builds one Source per suggestion in list order, each with its own NBT snapshot; an empty
     * suggestion list gives an empty list.
     */
    private static <S> List<Source<?>> sources(CommandNode<S> node, CommandContext<S> context, int argumentStart, Suggestions suggestions) {
        List<Source<?>> result = new ArrayList<>();
        for (Suggestion suggestion : suggestions.getList()) result.add(new Source<>(node, context, argumentStart, suggestion, NbtAutocompleteIntegration.snapshot(suggestion)));
        return List.copyOf(result);
    }

    /**
     * Holds the observed groups in the order their nodes were asked for suggestions.
     */
    private static final class Frame {
        private final List<CompletableFuture<List<Source<?>>>> groups = new ArrayList<>();
        <S> void observe(CommandNode<S> node, CommandContext<S> context, int argumentStart, CompletableFuture<Suggestions> future) {
            // A future that is already done is mapped on the calling thread, while a pending one
            // is mapped on the Minecraft client executor, so the Source records and NBT snapshots
            // for late suggestions are built there.
            if (future.isDone()) groups.add(future.thenApply(suggestions -> sources(node, context, argumentStart, suggestions)));
            else groups.add(future.thenApplyAsync(suggestions -> sources(node, context, argumentStart, suggestions), Minecraft.getInstance()));
        }
        CompletableFuture<List<Source<?>>> collect() {
            // Folds the groups onto an already-completed empty list; with no groups it returns
            // that list at once, and with groups A and B it yields concat(concat([], A), B),
            // failing if any group fails.
            CompletableFuture<List<Source<?>>> collected = CompletableFuture.completedFuture(List.of());
            for (CompletableFuture<List<Source<?>>> group : groups) collected = collected.thenCombine(group, Frame::concat);
            return collected;
        }
        private static List<Source<?>> concat(List<Source<?>> left, List<Source<?>> right) { List<Source<?>> merged = new ArrayList<>(left.size()+right.size()); merged.addAll(left); merged.addAll(right); return List.copyOf(merged); }
    }
}
