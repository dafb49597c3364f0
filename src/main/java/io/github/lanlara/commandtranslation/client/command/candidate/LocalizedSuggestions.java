/*
 * Builds the suggestion list for typed command text by running the native Brigadier query at the
 * cursor. When localizing, it also runs a second search query from the start of the current
 * argument or field, so that typed localized names can match. combine joins both results: it
 * resolves each native row to its source candidate, drops duplicates, and adds a localized row
 * beside the native one when its label or insertion differs. leafStart picks where the search
 * query starts. Completions are continued on the Minecraft client executor and yield an empty
 * result once current turns false.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.command.CommandText;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;
import io.github.lanlara.commandtranslation.client.command.help.StructuredFieldLocator;
import io.github.lanlara.commandtranslation.client.command.suggestion.ProjectedSuggestion;
import io.github.lanlara.commandtranslation.client.command.suggestion.QueryProjection;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.integration.nbt.NbtAutocompleteIntegration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Merges native Brigadier suggestions with localized identifier candidates. */
public final class LocalizedSuggestions {
    private LocalizedSuggestions() {}

    public static <S> CompletableFuture<Suggestions> complete(CommandDispatcher<S> dispatcher, ParseResults<S> parse, CommandText text, int commandStart,
                                                              int cursor, BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider,
                                                              BooleanSupplier current, boolean localize) {
        // The native query runs on canonical text, so the visible cursor is converted first.
        int canonicalCursor = text.canonicalOffset(cursor);
        QueryProjection visible = new QueryProjection(text, cursor, cursor);
        return NativeSuggestionQuery.query(dispatcher, parse, canonicalCursor, provider, false)
            .thenComposeAsync(nativeResult -> {
                if (!current.getAsBoolean()) return CompletableFuture.completedFuture(new Suggestions(StringRange.at(cursor), List.of()));

                int leaf = leafStart(parse, canonicalCursor);
                int sourceStart = text.originalOffset(leaf);
                // When the leaf begins at the cursor, there is no typed prefix to search by, so
                // only native rows are used.
                if (!localize || sourceStart == cursor) {
                    return CompletableFuture.completedFuture(combine(text, cursor, List.of(new Query(nativeResult, visible, false)), current, localize));
                }

                // The search projection spans from the leaf start to the cursor, and its query
                // cursor sits at the leaf start, so candidates are listed as if nothing had been
                // typed there yet.
                QueryProjection search = new QueryProjection(text, sourceStart, cursor);
                StringReader reader = new StringReader(search.input());
                reader.setCursor(text.canonicalOffset(commandStart));
                ParseResults<S> empty = LocalizedInput.parseForQuery(dispatcher, reader, parse.getContext().getSource(), search.cursor());
                return NativeSuggestionQuery.query(dispatcher, empty, search.cursor(), provider, true)
                    .thenApplyAsync(all -> combine(text, cursor,
                        List.of(new Query(nativeResult, visible, false), new Query(all, search, true)), current, localize), Minecraft.getInstance());
            }, Minecraft.getInstance());
    }

    /**
     * Identity of an emitted row: the same node, text and original range from either query counts
     * once.
     */
    private record Choice(CommandNode<?> node, String completion, StringRange range) {}
    /**
     * search marks the second query, whose rows are filtered by the typed text and whose
     * unattributed rows are dropped.
     */
    private record Query(NativeSuggestionQuery.Result result, QueryProjection projection, boolean search) {}

    private static Suggestions combine(CommandText text, int cursor, List<Query> queries, BooleanSupplier current, boolean localize) {
        if (!current.getAsBoolean()) return new Suggestions(StringRange.at(cursor), List.of());

        List<Suggestion> rows = new ArrayList<>();
        Set<Choice> choices = new LinkedHashSet<>();
        // Maps each label to every identifier that shows it across both queries; two identifiers
        // sharing a label make that label ambiguous.
        Map<String, Set<String>> labels = new HashMap<>();
        for (Query query : queries) {
            for (NativeSuggestionQuery.Source<?> source : query.result().sources()) {
                CommandCandidate candidate = CommandCandidate.describe(source);
                labels.computeIfAbsent(candidate.label(), ignored -> new LinkedHashSet<>()).add(candidate.identifier());
            }
        }
        for (Query query : queries) {
            // Original text from the projection's query cursor to the visible cursor, which is the
            // prefix the search rows must match.
            String search = text.original().substring(query.projection().toOriginal(StringRange.at(query.projection().cursor())).getStart(), cursor);
            Map<Suggestion, NativeSuggestionQuery.Source<?>> identities = new IdentityHashMap<>();
            for (NativeSuggestionQuery.Source<?> source : query.result().sources()) identities.putIfAbsent(source.original(), source);
            for (Suggestion nativeRow : query.result().suggestions().getList()) {
                NativeSuggestionQuery.Source<?> source = identities.get(nativeRow);
                // Rows that are not the same object as a source's suggestion are matched by how
                // they expand it.
                if (source == null) source = source(query.result(), nativeRow);
                if (source == null) {
                    // Rows without a known source are kept unchanged, and only from the native query.
                    if (!query.search()) rows.add(new ProjectedSuggestion(nativeRow, query.projection(), nativeRow.getText(), nativeRow.getText(),
                        UnaryOperator.identity()));
                    continue;
                }

                CommandCandidate candidate = CommandCandidate.describe(source);
                if (query.search() && !candidate.matches(search)) continue;
                StringRange range = query.projection().toOriginal(nativeRow.getRange());
                if (!choices.add(new Choice(source.node(), nativeRow.getText(), range))) continue;

                // Localized insertion is used only when localizing and when the candidate has
                // aliases.
                boolean localized = localize && !candidate.aliases().isEmpty();
                String insertion = localized ? candidate.insertion() : nativeRow.getText();
                String display = ClientConfig.current().identifierTranslation || localized ? candidate.label() : nativeRow.getText();
                boolean ambiguous = labels.getOrDefault(candidate.label(), Set.of()).size() > 1;
                // Example: two identifiers both labelled Stone get their disambiguated form as
                // display, and as insertion too when localizing; their tooltip also gets the
                // identifier appended.
                if (ambiguous) {
                    display = candidate.disambiguatedInsertion();
                    insertion = localize ? candidate.disambiguatedInsertion() : nativeRow.getText();
                }
                // Copies the source's NBT metadata back onto the native row before rows derived
                // from it are built.
                NbtAutocompleteIntegration.restore(source.metadata(), nativeRow);
                UnaryOperator<Message> tooltip = nativeTooltip -> {
                    Message message = candidate.tooltip(nativeTooltip);
                    return ambiguous && message instanceof Component component
                        ? component.copy().append("(" + candidate.identifier() + ")")
                        : message;
                };
                rows.add(new ProjectedSuggestion(nativeRow, query.projection(), nativeRow.getText(), nativeRow.getText(), tooltip));
                // The native row is always kept, and a second row is added only when the localized
                // display or insertion differs from it.
                if (!display.equals(nativeRow.getText()) || !insertion.equals(nativeRow.getText())) {
                    rows.add(new ProjectedSuggestion(nativeRow, query.projection(), display, insertion, tooltip));
                }
            }
        }
        // Each row is wrapped as its own Suggestions so merge can widen them to a common range
        // over the original text.
        Suggestions merged = Suggestions.merge(text.original(), rows.stream().map(row -> new Suggestions(row.getRange(), List.of(row))).toList());
        Map<Suggestion, NbtAutocompleteIntegration.Metadata> metadata = new IdentityHashMap<>();
        // NBT metadata is taken after merging, keyed by the identity of the merged rows.
        for (Suggestion row : merged.getList()) metadata.put(row, NbtAutocompleteIntegration.snapshot(row));
        NbtAutocompleteIntegration.publish(metadata);
        return merged;
    }

    /**
     * Finds the source whose suggestion, widened by the surrounding input, equals the row.
     * Example: for input abc, an original X over range 1 to 2 and a row over 0 to 3 expand to aXc.
     * Matches from two different nodes return null, and a match is copied with the row attached.
     */
    private static NativeSuggestionQuery.Source<?> source(NativeSuggestionQuery.Result result, Suggestion row) {
        NativeSuggestionQuery.Source<?> match = null;
        for (NativeSuggestionQuery.Source<?> source : result.sources()) {
            Suggestion original = source.original();
            if (original == row) return source;
            StringRange from = original.getRange();
            StringRange to = row.getRange();
            String input = source.context().getInput();
            // The row range must contain the original range and lie within the source's input.
            if (to.getStart() > from.getStart() || from.getEnd() > to.getEnd() || to.getEnd() > input.length()) continue;
            String expanded = input.substring(to.getStart(), from.getStart()) + original.getText() + input.substring(from.getEnd(), to.getEnd());
            if (expanded.equals(row.getText())) {
                if (match != null && match.node() != source.node()) return null;
                match = source;
            }
        }
        return match == null ? null : withRow(match, row);
    }

    private static <S> NativeSuggestionQuery.Source<S> withRow(NativeSuggestionQuery.Source<S> source, Suggestion row) {
        return new NativeSuggestionQuery.Source<>(source.node(), source.context(), source.argumentStart(), row, source.metadata());
    }

    /**
     * Returns the canonical offset where the argument or field under the cursor begins.
     */
    private static <S> int leafStart(ParseResults<S> parse, int cursor) {
        SuggestionContext<S> context = parse.getContext().findSuggestionContext(cursor);
        int argumentStart = context.startPos;
        CommandNode<?> node = null;
        // Looking at cursor minus one finds the argument that has just been typed; it must start
        // exactly where the suggestion context does.
        CommandHelp.Target parsed = CommandHelp.target(parse.getContext(), Math.max(argumentStart, cursor - 1));
        if (parsed != null && parsed.node() instanceof ArgumentCommandNode<?, ?> && parsed.range().getStart() == argumentStart) {
            node = parsed.node();
        }
        // Failing that, the node is used only when the parent has exactly one argument child.
        if (node == null) {
            List<CommandNode<S>> children = context.parent.getChildren().stream()
                .filter(ArgumentCommandNode.class::isInstance)
                .toList();
            if (children.size() == 1) node = children.get(0);
        }
        if (node != null && argumentStart != cursor) {
            // Narrow the start to the structured field under the cursor, or to the cursor right after a separator.
            String argument = parse.getReader().getString().substring(argumentStart, cursor);
            StructuredFieldLocator.Located located = CommandCandidate.locate(argument, argument.length() - 1, ArgumentDocumentation.parser(node));
            if (located != null) return argumentStart + located.start();
            char last = argument.charAt(argument.length() - 1);
            // Just after a separator the start is the cursor, which makes complete() skip the
            // search query; otherwise the whole argument is searched.
            return "[{},=~:".indexOf(last) >= 0 ? cursor : argumentStart;
        }
        return argumentStart;
    }
}
