/*
 * Lets players type localized command aliases in the chat box and still get Brigadier parsing,
 * suggestions and hover help. translate rewrites typed text into canonical command text, using one
 * CommandAliases per dispatcher cached in MIRRORS. parse runs the supplied parser on that
 * canonical text, maps the result ranges back onto the typed text, and stores the outcome as a
 * Batch per EditBox in INPUTS. complete and inputHelp later look that Batch up, and current
 * rejects it once a newer parse, edited text, or a changed language, config or connection makes it
 * stale. Text resolved during completion is kept in RESOLVED so the next parse of the same string
 * can reuse it.
 */
package io.github.lanlara.commandtranslation.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.candidate.LocalizedInput;
import io.github.lanlara.commandtranslation.client.command.candidate.LocalizedSuggestions;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentHover;
import io.github.lanlara.commandtranslation.client.command.help.CommandDocumentation;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.screen.ClientScreenAccess;
import io.github.lanlara.commandtranslation.client.thread.ClientTaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class CommandClient {
    /**
     * Snapshot of one parse: canonical holds results against the rewritten text, displayed holds
     * the same results with ranges in typed-text offsets, documentation caches help per position,
     * and start is the reader cursor at parse time. The captured language, config and connection
     * are compared by identity in current.
     */
    public record Batch<S>(
            CommandDispatcher<S> dispatcher,
            CommandAliases<S> aliases,
            CommandText text,
            ParseResults<S> canonical,
            ParseResults<S> displayed,
            Map<String, Component> documentation,
            EditBox input,
            int start,
            Runnable refresh,
            Language language,
            ClientConfig config,
            Object connection) {}

    /** Resolved command text cached for one input box. */
    private record Resolved(
            CommandDispatcher<?> dispatcher,
            CommandText text,
            Language language,
            ClientConfig config,
            Object connection) {}

    /**
     * Keyed weakly by dispatcher and emptied whenever translate sees a different Language
     * instance, because alias names are built from the active language.
     */
    private static final Map<CommandDispatcher<?>, CommandAliases<?>> MIRRORS = new WeakHashMap<>();
    /**
     * Values are weak references, so this map alone does not keep a Batch alive, and a collected
     * batch reads as null in inputBatch.
     */
    private static final Map<EditBox, WeakReference<Batch<?>>> INPUTS = new WeakHashMap<>();
    /**
     * Holds the text resolved asynchronously in complete, together with the factors it was
     * resolved under; parse reuses it only if all of them still match.
     */
    private static final Map<EditBox, Resolved> RESOLVED = new WeakHashMap<>();
    /**
     * Last Language instance seen by translate, compared by identity.
     */
    private static Language language;

    private CommandClient() {
    }

    public static <S> CommandText translate(CommandDispatcher<S> dispatcher, String input, int cursor, S source) {
        // With the feature or localized input turned off, the input is wrapped with an empty list
        // and no alias lookup happens.
        if (!ClientConfig.current().enabled || !ClientConfig.current().localizedInput) return new CommandText(input, List.of());
        if (language != Language.getInstance()) {
            language = Language.getInstance();
            MIRRORS.clear();
        }
        // Alias names use the path minus its "value." prefix as the fallback for value paths and
        // the node name otherwise. Root literals also get namespace aliases, plus the literal
        // itself, with duplicates removed. The cast relies on each dispatcher key only ever
        // holding aliases built for that dispatcher.
        @SuppressWarnings("unchecked")
        CommandAliases<S> aliases = (CommandAliases<S>) MIRRORS.computeIfAbsent(dispatcher, ignored -> new CommandAliases<>(
                dispatcher,
                (node, path) -> CommandLanguage.aliases(path, path.startsWith("value.") ? path.substring("value.".length()) : node.getName()),
                type -> ClientPlatform.enumValues(type, source),
                (root, literal) -> Stream.concat(NamespaceNames.aliases(NamespaceNames.commandNamespace(root), literal).stream(), Stream.of(literal)).distinct().toList()
        ));
        return aliases.translate(input, cursor, source);
    }

    public static <S> Batch<S> parse(
            CommandDispatcher<S> dispatcher,
            StringReader reader,
            S source,
            EditBox input,
            Runnable refresh,
            BiFunction<StringReader, S, ParseResults<S>> parser
    ) {
        // Only the chat screen gets localized translation, and any other input is parsed exactly
        // as typed.
        boolean localInput = ClientScreenAccess.current() instanceof ChatScreen;
        int cursor = reader.getCursor();
        CommandText text = localInput ? translate(dispatcher, reader.getString(), reader.getCursor(), source)
                : new CommandText(reader.getString(), List.of());
        // A previously resolved text is preferred over the fresh translation only when the
        // dispatcher, the exact typed string, the language, the config and the connection are all
        // the same objects.
        Resolved ready = RESOLVED.get(input);
        if (localInput && ready != null
                && ready.dispatcher() == dispatcher
                && ready.text().original().equals(reader.getString())
                && ready.language() == Language.getInstance()
                && ready.config() == ClientConfig.current()
                && ready.connection() == Minecraft.getInstance().getConnection()) {
            text = ready.text();
        }
        // The caller's reader is reused when nothing was rewritten, and the cursor is mapped into
        // canonical coordinates either way.
        StringReader canonicalReader = text.original().equals(text.canonical()) ? reader : new StringReader(text.canonical());
        canonicalReader.setCursor(text.canonicalOffset(reader.getCursor()));
        ParseResults<S> canonical = parser.apply(canonicalReader, source);
        // Brigadier parses the canonical string, but the screen highlights the typed string, so
        // ranges are translated back through the text mapping.
        ParseResults<S> displayed = text.original().equals(text.canonical()) ? canonical
                : CommandAliases.originalOffsets(dispatcher, canonical, text);
        // Aliases are present only for localized chat input, and suggestionNode and complete treat
        // null as "no alias matching".
        CommandAliases<S> aliases = localInput && ClientConfig.current().enabled && ClientConfig.current().localizedInput
                ? (CommandAliases<S>) MIRRORS.get(dispatcher) : null;
        Batch<S> batch = new Batch<>(dispatcher, aliases, text, canonical, displayed, new HashMap<>(), input, cursor, refresh,
                Language.getInstance(), ClientConfig.current(), Minecraft.getInstance().getConnection());
        // Replacing the entry means any older batch for this box now fails the inputBatch check in
        // current.
        INPUTS.put(input, new WeakReference<>(batch));
        return batch;
    }

    private static Batch<?> inputBatch(EditBox input) {
        WeakReference<Batch<?>> reference = INPUTS.get(input);
        return reference == null ? null : reference.get();
    }

    /**
     * Drops reused resolved text and every live batch's help cache so names are recomputed on next
     * use.
     */
    public static void invalidateNames() {
        RESOLVED.clear();
        for (WeakReference<Batch<?>> reference : INPUTS.values()) {
            Batch<?> batch = reference.get();
            if (batch != null) batch.documentation().clear();
        }
    }

    public static ParseResults<?> inputParse(EditBox input) {
        Batch<?> batch = inputBatch(input);
        return batch == null ? null : batch.displayed();
    }

    /** Produces tooltip help for the command-node/argument value under the editbox cursor. */
    public static Component inputHelp(EditBox input, int cursor) {
        Batch<?> batch = inputBatch(input);
        return batch == null || !ClientConfig.current().enabled ? null : inputHelp(batch, cursor);
    }

    private static <S> Component inputHelp(Batch<S> batch, int cursor) {
        // The cursor is in typed-text coordinates, while help works on canonical text.
        int position = batch.text().canonicalOffset(cursor);
        String text = batch.text().canonical();
        // No help is given before the parsed command starts, at or past the end, or on whitespace.
        if (position < batch.canonical().getContext().getRange().getStart()
                || position >= text.length()
                || Character.isWhitespace(text.charAt(position))) return null;
        // Help is cached per canonical position, and the cache is cleared after suggestions arrive
        // and by invalidateNames.
        return batch.documentation().computeIfAbsent("input:" + position, ignored -> {
            List<CommandNode<S>> path;
            int from;
            int to;
            CommandHelp.Target parsed = CommandHelp.target(batch.canonical().getContext(), position);
            if (parsed == null || position < parsed.range().getStart() || position >= parsed.range().getEnd()) {
                // The cursor is outside every parsed node; fall back to the suggestion
                // context Brigadier reports for this position.
                SuggestionContext<S> context = batch.canonical().getContext().findSuggestionContext(position);
                // The help value initially runs from the suggestion start to the end of the text.
                from = context.startPos;
                to = text.length();
                // A suggestion context starting after the cursor cannot describe it.
                if (from > position) return null;
                // The token is cut at the first space after from: for "gamemode creative" with
                // from 0, word is 8 and the token is "gamemode". A literal then narrows to to 8,
                // but an argument keeps the rest of the line.
                int word = text.indexOf(' ', from);
                CommandNode<S> node = suggestionNode(context.parent, text.substring(from, word < 0 ? to : word), batch);
                if (node == null) return null;
                if (node instanceof LiteralCommandNode<S> && word >= 0) to = word;
                path = suggestionPath(batch, context.parent, node, position);
            } else {
                // When the cursor lies inside a parsed node, its own range bounds the help value.
                path = CommandHelp.nodes(batch.canonical().getContext(), position);
                from = parsed.range().getStart();
                to = parsed.range().getEnd();
            }
            if (path.isEmpty()) return null;
            CommandDocumentation.Subject<S> subject = new CommandDocumentation.Subject<>(
                    path,
                    text.substring(from, to),
                    entityType(batch, position),
                    batch.canonical().getContext().getSource()
            );
            // The offset within the value is position minus from, and the identifier kind is taken
            // from the last node of the path.
            return ArgumentHover.describe(subject, subject.value(), position - from, identifierKind(batch, path.get(path.size() - 1), position));
        });
    }

    public static <S> CompletableFuture<Suggestions> complete(
            CommandDispatcher<S> dispatcher,
            ParseResults<S> display,
            int cursor,
            Batch<S> batch,
            BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider
    ) {
        // Plain completion is used when there is no batch, when the batch came from a different
        // parse than display, or when the feature is off.
        if (batch == null || batch.displayed() != display || !ClientConfig.current().enabled) return provider.apply(display, cursor);
        // Without aliases the parsed text is used directly, and otherwise LocalizedInput resolves
        // it with a staleness check.
        return (batch.aliases() == null
                ? CompletableFuture.completedFuture(batch.text())
                : LocalizedInput.resolve(dispatcher, batch.text(), batch.start(), batch.canonical().getContext().getSource(), provider, false, () -> current(batch)))
                .thenComposeAsync(text -> {
                    // Results for a stale batch are replaced with an empty set at the cursor.
                    if (!current(batch)) return CompletableFuture.completedFuture(new Suggestions(StringRange.at(cursor), List.of()));
                    // Stored so the refresh-triggered parse of the same string picks up this text
                    // instead of retranslating.
                    RESOLVED.put(batch.input(), new Resolved(dispatcher, text, batch.language(), batch.config(), batch.connection()));
                    // The resolved text differs from the parsed one: reparse on the client thread
                    // and return no suggestions for now.
                    if (!text.canonical().equals(batch.text().canonical())) {
                        // The refresh runs later on the client thread and is skipped if the batch
                        // went stale in between.
                        ClientTaskScheduler.enqueue(() -> {
                            if (current(batch)) batch.refresh().run();
                        });
                        return CompletableFuture.completedFuture(new Suggestions(StringRange.at(cursor), List.of()));
                    }
                    // The continuation runs with the Minecraft instance as executor, so this
                    // completion starts on the client thread.
                    return LocalizedSuggestions.complete(dispatcher, batch.canonical(), text, batch.start(), cursor, provider,
                            () -> current(batch), batch.aliases() != null)
                            .thenApply(suggestions -> {
                                // Cached help is dropped once suggestions arrive so later hovers
                                // are recomputed.
                                if (current(batch)) batch.documentation().clear();
                                return suggestions;
                            });
                }, Minecraft.getInstance());
    }

    /**
     * True only while this is still the latest batch for its box, the box text is unchanged, and
     * the language, config and connection are the same instances.
     */
    private static boolean current(Batch<?> batch) {
        return inputBatch(batch.input()) == batch
                && batch.input().getValue().equals(batch.text().original())
                && batch.language() == Language.getInstance()
                && batch.config() == ClientConfig.current()
                && batch.connection() == Minecraft.getInstance().getConnection();
    }

    /**
     * Builds the node path for a suggested node: nodes parsed at the cursor are trimmed back until
     * parent is last, then node is appended. A root parent, or a parent not found, leaves just
     * [node].
     */
    private static <S> List<CommandNode<S>> suggestionPath(Batch<S> batch, CommandNode<S> parent, CommandNode<S> node, int cursor) {
        List<CommandNode<S>> path = parent instanceof RootCommandNode<S>
                ? new ArrayList<>()
                : new ArrayList<>(CommandHelp.nodes(batch.canonical().getContext(), cursor));
        while (!path.isEmpty() && path.get(path.size() - 1) != parent) path.remove(path.size() - 1);
        path.add(node);
        return path;
    }

    /**
     * Literals get a kind from the dotted command path and their name, and arguments keep the
     * reported kind only if isIdentifierArgument accepts it for this node.
     */
    private static <S> String identifierKind(Batch<S> batch, CommandNode<S> node, int cursor) {
        if (node instanceof LiteralCommandNode<S>) {
            return IdentifierNames.literalKind(String.join(".", CommandHelp.path(batch.canonical().getContext(), cursor)), node.getName());
        }
        String kind = CommandHelp.identifierKind(batch.canonical().getContext(), cursor);
        return kind == null || !CommandHelp.isIdentifierArgument(kind, node.getName()) ? null : kind;
    }

    /**
     * Walks the context and all its child contexts, so a later entity_type argument ending at or
     * before the cursor overwrites an earlier one.
     */
    private static <S> String entityType(Batch<S> batch, int cursor) {
        String type = null;
        for (CommandContextBuilder<S> context = batch.canonical().getContext(); context != null; context = context.getChild()) {
            for (ParsedCommandNode<S> parsed : context.getNodes()) {
                // Arguments that end after the cursor cannot yet constrain what is under it.
                if (parsed.getRange().getEnd() > cursor) continue;
                if ("minecraft:entity_type".equals(ArgumentDocumentation.registry(parsed.getNode()))) {
                    type = ClientPlatform.identifierId(batch.text().canonical().substring(
                            parsed.getRange().getStart(), parsed.getRange().getEnd()));
                }
            }
        }
        return type;
    }

    /**
     * Matches the typed token to a child first by exact name, then by literal alias, and finally
     * falls back to the only argument child. The result is null when there are zero or several
     * argument children.
     */
    private static <S> CommandNode<S> suggestionNode(CommandNode<S> parent, String input, Batch<S> batch) {
        CommandNode<S> node = parent.getChild(input);
        if (node != null) return node;
        CommandAliases<S> aliases = batch.aliases();
        if (aliases != null) {
            for (CommandNode<S> child : parent.getChildren()) {
                if (child instanceof LiteralCommandNode<S> literal && aliases.names(child, literal.getLiteral()).contains(input)) return child;
            }
        }
        List<CommandNode<S>> arguments = parent.getChildren().stream()
                .filter(ArgumentCommandNode.class::isInstance)
                .toList();
        return arguments.size() == 1 ? arguments.get(0) : null;
    }
}
