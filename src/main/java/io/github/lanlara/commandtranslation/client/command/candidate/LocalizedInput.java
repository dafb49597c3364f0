/*
 * Turns namespace qualifiers in typed command text, which may be shown as localized names, into
 * canonical identifiers. It scans the original text for qualifier markers and asks the
 * dispatcher's native suggestions which candidates can stand at each one. resolve enters next at
 * the command start. next handles one marker per step and recurses from the end of whatever it
 * consumed, so the result is a chain of futures continued on the Minecraft client executor. The
 * marker pattern is cached in static fields and rebuilt when the language or the connection
 * changes.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.CommandClient;
import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.command.CommandText;
import io.github.lanlara.commandtranslation.client.command.suggestion.QueryProjection;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.locale.Language;

/** Resolves namespace qualifiers whose visible names come from loaded resources. */
public final class LocalizedInput {
    /**
     * Language instance the cached pattern was built for, compared by identity in qualifiers().
     */
    private static Language language;
    /**
     * Connection the cached pattern was built for, kept as Object and compared by identity.
     */
    private static Object connection;
    /**
     * Cached marker pattern; null until qualifiers() first runs.
     */
    private static Pattern qualifiers;

    private LocalizedInput() {}

    /**
     * Form used while suggesting: not sending, so ties are left unresolved rather than failing,
     * and the chain is never cancelled.
     */
    public static <S> CompletableFuture<CommandText> resolve(CommandDispatcher<S> dispatcher, CommandText text, int commandStart, S source,
                                                             BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider) {
        return resolve(dispatcher, text, commandStart, source, provider, false, () -> true);
    }

    /**
     * When sending is true, a qualifier that several candidates match equally fails the returned
     * future. current is polled before each step and after each native query.
     */
    public static <S> CompletableFuture<CommandText> resolve(CommandDispatcher<S> dispatcher, CommandText text, int commandStart, S source,
                                                             BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider, boolean sending, BooleanSupplier current) {
        return next(dispatcher, text, commandStart, source, provider, commandStart, sending, current);
    }

    /**
     * position is an offset in the original text where the next marker search begins; each
     * recursive call passes a position past the last handled marker.
     */
    private static <S> CompletableFuture<CommandText> next(CommandDispatcher<S> dispatcher, CommandText text, int commandStart, S source,
                                                           BiFunction<ParseResults<S>, Integer, CompletableFuture<Suggestions>> provider, int position,
                                                           boolean sending, BooleanSupplier current) {
        // Cancelled chains complete with the text resolved so far.
        if (!current.getAsBoolean()) {
            return CompletableFuture.completedFuture(text);
        }

        Matcher marker = qualifiers().matcher(text.original());
        // find(position) resets the matcher, so each round searches again from the updated
        // position.
        while (marker.find(position)) {
            int markerStart = marker.start();
            int next = marker.end();
            int tokenStart = markerStart;
            // A marker starting inside an earlier replacement was already resolved, so it is
            // skipped.
            boolean replaced = text.replacements().stream()
                .anyMatch(r -> tokenStart >= r.start() && tokenStart < r.end());
            if (replaced) {
                position = next;
                continue;
            }

            // Step back over an opening quote so that the query and match() see the whole quoted
            // token.
            if (markerStart > 0 && (text.original().charAt(markerStart - 1) == '"' || text.original().charAt(markerStart - 1) == '\'')) {
                markerStart--;
            }
            int queryStart = markerStart;
            // Projects the original text, with its replacements applied, into canonical input,
            // with the query cursor at the marker start.
            QueryProjection projection = new QueryProjection(text, queryStart, queryStart);
            StringReader reader = new StringReader(projection.input());
            reader.setCursor(text.canonicalOffset(commandStart));
            ParseResults<S> parse = parseForQuery(dispatcher, reader, source, projection.cursor());

            // Only the first unresolved marker is queried here; this return leaves the loop, and
            // scanning resumes inside the callback.
            return NativeSuggestionQuery.query(dispatcher, parse, projection.cursor(), provider, true)
                .thenComposeAsync(result -> {
                    // Checked again because the query may finish after the input has changed.
                    if (!current.getAsBoolean()) {
                        return CompletableFuture.completedFuture(text);
                    }

                    // Keyed by canonical identifier; putIfAbsent keeps the first replacement seen
                    // for each key.
                    Map<String, CommandText.Replacement> matches = new LinkedHashMap<>();

                    // End offset of the longest alias match so far. Example: an alias ending at 12
                    // clears the map, a later one ending at 9 is ignored, and a second one ending
                    // at 12 joins the first, which makes the result ambiguous.
                    int longest = -1;
                    for (NativeSuggestionQuery.Source<?> nativeSource : result.sources()) {
                        CommandCandidate candidate = CommandCandidate.describe(nativeSource);
                        // A token starting beyond the query cursor is anchored at the marker;
                        // otherwise its canonical start is mapped back into the original text.
                        int from = candidate.tokenRange().getStart() > projection.cursor()
                            ? queryStart
                            : projection.toOriginal(StringRange.at(candidate.tokenRange().getStart())).getStart();

                        // If the text here already spells the canonical value exactly, nothing is
                        // replaced and the scan continues after it.
                        int canonicalEnd = match(text.original(), from, CommandCandidate.decode(candidate.canonical()));
                        if (canonicalEnd >= 0 && text.original().substring(from, canonicalEnd).equals(candidate.canonical())) {
                            return next(dispatcher, text, commandStart, source, provider, canonicalEnd, sending, current);
                        }

                        for (String alias : candidate.aliases()) {
                            int end = match(text.original(), from, alias);
                            if (end < 0) {
                                continue;
                            }
                            if (end > longest) {
                                matches.clear();
                                longest = end;
                            }
                            if (end == longest) {
                                // For root literals at the command start, a minecraft: name and
                                // its bare form are the same command, so only the prefixed one is
                                // kept, in whichever order they arrive.
                                if (nativeSource.node() instanceof LiteralCommandNode &&
                                    nativeSource.argumentStart() == text.canonicalOffset(commandStart)) {
                                    String canonical = candidate.canonical();
                                    if (canonical.startsWith("minecraft:")) {
                                        matches.remove(canonical.substring("minecraft:".length()));
                                    } else if (matches.containsKey("minecraft:" + canonical)) {
                                        continue;
                                    }
                                }
                                matches.putIfAbsent(candidate.canonical(), new CommandText.Replacement(from, end, candidate.canonical()));
                            }
                        }
                    }

                    // A tie between different identifiers cannot be sent safely as typed, so
                    // sending fails outright.
                    if (matches.size() > 1 && sending) {
                        return CompletableFuture.failedFuture(new IllegalArgumentException("Ambiguous localized argument"));
                    }
                    // With no match, or a tie while not sending, the qualifier is left as typed
                    // and the scan moves past the marker.
                    if (matches.size() != 1) {
                        return next(dispatcher, text, commandStart, source, provider, next, sending, current);
                    }

                    CommandText.Replacement replacement = matches.values().iterator().next();
                    if (text.original().substring(replacement.start(), replacement.end()).equals(replacement.value())) {
                        return next(dispatcher, text, commandStart, source, provider, replacement.end(), sending, current);
                    }

                    List<CommandText.Replacement> changes = new ArrayList<>(text.replacements());
                    changes.add(replacement);
                    CommandText resolved = new CommandText(text.original(), changes);
                    // Translating the resolved canonical text may yield more literal rewrites;
                    // their canonical offsets are mapped back through resolved into original
                    // offsets.
                    CommandText fixed = CommandClient.translate(dispatcher, resolved.canonical(), resolved.canonicalOffset(commandStart), source);

                    for (CommandText.Replacement literal : fixed.replacements()) {
                        int from = resolved.originalOffset(literal.start());
                        int to = resolved.originalOffset(literal.end());
                        changes.add(new CommandText.Replacement(from, to, literal.value()));
                    }
                    // Continue after the resolved qualifier.
                    return next(dispatcher, new CommandText(text.original(), changes), commandStart, source, provider,
                        replacement.end(), sending, current);
                }, Minecraft.getInstance());
        }
        // No marker remains at or after position, so the text is fully resolved.
        return CompletableFuture.completedFuture(text);
    }

    /**
     * Parses normally, unless the cursor is inside the command argument of a command whose
     * canonical root is help.
     */
    public static <S> ParseResults<S> parseForQuery(CommandDispatcher<S> dispatcher, StringReader reader, S source, int cursor) {
        ParseResults<S> parse = dispatcher.parse(reader, source);
        CommandHelp.Target target = CommandHelp.target(parse.getContext(), cursor);
        if (target == null || !CommandHelp.canonicalRoot(target.command()).equals("help") ||
            !target.argument().equals("command") || target.range().getStart() > cursor) {
            return parse;
        }
        // Reparse the same string from the help argument's start, so that suggestions describe the
        // nested command rather than the help argument itself.
        StringReader query = new StringReader(reader.getString());
        query.setCursor(target.range().getStart());
        return dispatcher.parse(query, source);
    }

    /**
     * Returns the offset just past alias when the text at from spells it as a complete token, or
     * -1 if it does not.
     */
    private static int match(String input, int from, String alias) {
        if (from >= input.length()) {
            return -1;
        }
        char quote = input.charAt(from);
        // A quoted token must read to exactly alias, and the end offset lies past the closing
        // quote; an unterminated quote gives -1.
        if (quote == '"' || quote == '\'') {
            StringReader reader = new StringReader(input);
            reader.setCursor(from);
            try {
                return reader.readString().equals(alias) ? reader.getCursor() : -1;
            } catch (CommandSyntaxException incomplete) {
                return -1;
            }
        }
        if (!input.startsWith(alias, from)) {
            return -1;
        }
        int end = from + alias.length();
        // The alias must end at a token boundary. Example: for input "foo:bar baz" from 0, alias
        // foo:bar ends at 7 before a space and returns 7, while foo:b ends before 'a' and returns
        // -1.
        return end == input.length() || Character.isWhitespace(input.charAt(end)) || "[,{}]=~:;".indexOf(input.charAt(end)) >= 0 ? end : -1;
    }

    private static Pattern qualifiers() {
        ClientPacketListener current = Minecraft.getInstance().getConnection();
        if (qualifiers != null && language == Language.getInstance() && connection == current) {
            return qualifiers;
        }
        language = Language.getInstance();
        connection = current;

        Set<String> namespaces = ClientPlatform.namespaces();
        // Longest names come first, because regex alternation takes the first alternative that
        // matches and a shorter name could otherwise cut a longer one short.
        String translated = namespaces.stream()
            .map(id -> NamespaceNames.name(id).getString())
            .distinct()
            .sorted(Comparator.comparingInt(String::length).reversed())
            .map(Pattern::quote)
            .collect(Collectors.joining("|"));
        // A marker is either right after a leading slash or not preceded by an identifier
        // character. It has an optional # or ! before a translated name or plain identifier
        // characters, and it ends with a colon.
        qualifiers = Pattern.compile("(?:(?<=^/)|(?<![\\p{L}\\p{N}_./-]))(?:#|!)?(?:" + translated + "|[\\p{L}\\p{N}_.-]+):");
        return qualifiers;
    }
}
