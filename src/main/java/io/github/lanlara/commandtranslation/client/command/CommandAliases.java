/*
 * Builds a mirror of a Brigadier command tree in which literals and enumerated argument values
 * also accept alias spellings, and uses it to turn aliased input back into canonical text. The
 * constructor walks the server dispatcher breadth-first and copies every node. It then attaches
 * alias literals and installs alias maps on enumerated arguments, with identity maps linking each
 * mirror node back to its server node. translate parses input with the mirror and records the
 * canonical spelling of every token that was typed differently. originalOffsets shifts the ranges,
 * cursor and error positions of a parse result through CommandText's offset mapping so they refer
 * to the original input.
 */
package io.github.lanlara.commandtranslation.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Mirrors a command tree, adding translated aliases for literals and enumerated argument values,
 * and maps aliased input back to the canonical command text.
 */
public final class CommandAliases<S> {

    private final CommandDispatcher<S> mirror;
    /**
     * Enumerated values per argument type, keyed by identity so that distinct type instances are
     * looked up separately; filled during the constructor's walk and read through values.
     */
    private final Map<ArgumentType<?>, List<String>> choices = new IdentityHashMap<>();
    /**
     * Links every mirror node, both plain copies and added alias literals, back to the server node
     * it stands for; translate relies on this to find canonical names.
     */
    private final Map<CommandNode<S>, CommandNode<S>> originals = new IdentityHashMap<>();
    /**
     * Alias-to-canonical-value maps keyed by the mirror copy of an enumerated argument; these are
     * the same map objects stored in argumentNames.
     */
    private final Map<CommandNode<S>, Map<String, String>> enumAliases = new IdentityHashMap<>();
    /**
     * Alias spellings per server literal node, made unmodifiable at the end of the constructor.
     */
    private final Map<CommandNode<S>, List<String>> literalNames = new IdentityHashMap<>();
    /**
     * Same alias maps as enumAliases but keyed by the server argument node, so names can answer
     * for server nodes.
     */
    private final Map<CommandNode<S>, Map<String, String>> argumentNames = new IdentityHashMap<>();

    /**
     * names gives candidate names for a node and a key (the dotted path for literals, value.<v>
     * for enumerated values). qualifiedNames expands each candidate under the top-level command
     * name. enumerations lists an argument type's allowed values, and an empty list means that
     * argument gets no aliases.
     */
    public CommandAliases(
            CommandDispatcher<S> server,
            BiFunction<CommandNode<S>, String, List<String>> names,
            Function<ArgumentType<?>, List<String>> enumerations,
            BiFunction<String, String, List<String>> qualifiedNames
    ) {
        Map<CommandNode<S>, CommandNode<S>> copies = new IdentityHashMap<>();
        // Dotted path of names from the root, so a child b under top-level a gives a.b; redirect
        // targets not otherwise reached restart at the empty path.
        Map<CommandNode<S>, String> paths = new IdentityHashMap<>();
        // Name of the top-level command each node belongs to, passed to qualifiedNames.
        Map<CommandNode<S>, String> roots = new IdentityHashMap<>();
        ArrayDeque<CommandNode<S>> queue = new ArrayDeque<>();
        queue.add(server.getRoot());
        paths.put(server.getRoot(), "");
        roots.put(server.getRoot(), "");
        List<CommandNode<S>> ordered = new ArrayList<>();
        // Breadth-first copy of every reachable node, including redirect targets.
        while (!queue.isEmpty()) {
            CommandNode<S> node = queue.removeFirst();
            // A node reachable through several parents or redirects is copied once, and the
            // putIfAbsent calls below keep the first path seen.
            if (copies.containsKey(node))
                continue;
            // Enumerations must be resolved before copy, because copyArgument decides from values
            // whether to wrap the type in EnumArgument.
            if (node instanceof ArgumentCommandNode<S,?> argument)
                choices.computeIfAbsent(argument.getType(), enumerations);
            // Copies start without children or aliases; both are attached in the second pass once
            // every copy exists.
            CommandNode<S> copy = copy(node, node.getName(), copies, Map.of());
            copies.put(node, copy);
            originals.put(copy, node);
            ordered.add(node);
            for (CommandNode<S> child : node.getChildren()) {
                paths.putIfAbsent(child, paths.get(node).isEmpty() ? child.getName() : paths.get(node) + "." + child.getName());
                roots.putIfAbsent(child, node instanceof RootCommandNode ? child.getName() : roots.get(node));
                queue.addLast(child);
            }
            if (node.getRedirect() != null) {
                paths.putIfAbsent(node.getRedirect(), "");
                roots.putIfAbsent(node.getRedirect(), "");
                queue.addLast(node.getRedirect());
            }
        }
        // Second pass in breadth-first order: links copied children and gathers literal and enum
        // aliases per parent.
        for (CommandNode<S> parent : ordered) {
            CommandNode<S> parentCopy = copies.get(parent);
            Map<String, List<CommandNode<S>>> candidates = new LinkedHashMap<>();
            for (CommandNode<S> child : parent.getChildren()) {
                parentCopy.addChild(copies.get(child));
                if (child instanceof LiteralCommandNode<S>) {
                    for (String alias : names.apply(child, paths.get(child)).stream()
                            .flatMap(name -> qualifiedNames.apply(roots.get(child), name).stream()).distinct().toList()) {
                        // The duplicate check asks the server parent, so an alias equal to an
                        // existing sibling name is skipped.
                        if (validAlias(alias) && parent.getChild(alias) == null)
                            candidates.computeIfAbsent(alias, ignored -> new ArrayList<>()).add(child);
                    }
                } else if (child instanceof ArgumentCommandNode<S,?> argument) {
                    Map<String, String> aliases = new LinkedHashMap<>();
                    List<String> values = values(argument);
                    for (String value : values) {
                        for (String alias : names.apply(child, "value." + value).stream()
                                .flatMap(name -> qualifiedNames.apply(roots.get(child), name).stream()).distinct().toList()) {
                            // An alias equal to a real value would shadow that value, so it is
                            // rejected.
                            if (validAlias(alias) && !values.contains(alias)) {
                                String prior = aliases.putIfAbsent(alias, value);
                                // An alias shared by different values is ambiguous and gets dropped below.
                                if (prior != null && !prior.equals(value)) aliases.put(alias, "");
                            }
                        }
                    }
                    // Removes ambiguous entries: with values a and b both offered alias x, x first
                    // maps to a, then to the empty marker, and is removed here.
                    aliases.values().removeIf(String::isEmpty);
                    // Same condition that copyArgument used, so the copy's type is an EnumArgument
                    // when setEnumAliases casts it.
                    if (!values.isEmpty()) {
                        enumAliases.put(copies.get(child), aliases);
                        argumentNames.put(child, aliases);
                        setEnumAliases(copies.get(child), aliases);
                    }
                }
            }
            // Only aliases pointing at a single sibling literal are added.
            candidates.forEach((alias, nodes) -> {
                if (nodes.size() == 1) {
                    CommandNode<S> original = nodes.get(0);
                    // The alias node copies the literal under the alias name, sharing its command,
                    // requirement and redirect; its children are filled in after this loop.
                    CommandNode<S> aliasNode = copy(original, alias, copies, Map.of());
                    originals.put(aliasNode, original);
                    literalNames.computeIfAbsent(original, ignored -> new ArrayList<>()).add(alias);
                    parentCopy.addChild(aliasNode);
                }
            });
        }
        // Alias nodes share the children of their canonical copy.
        for (var entry : originals.entrySet()) {
            // Runs after all parents are processed, so canonical copies already hold their own
            // alias children. Only entries whose key is not the canonical copy, that is the added
            // alias literals, receive children.
            CommandNode<S> canonical = copies.get(entry.getValue());
            if (entry.getKey() != canonical)
                canonical.getChildren().forEach(entry.getKey()::addChild);
        }
        // The root copy was created as a RootCommandNode, so the cast holds.
        mirror = new CommandDispatcher<>((RootCommandNode<S>) copies.get(server.getRoot()));
        literalNames.replaceAll((node, aliases) -> List.copyOf(aliases));
    }

    /**
     * For a literal, returns its alias spellings whatever the value; for an argument, returns the
     * aliases that map to the given canonical value; unknown nodes give an empty list.
     */
    public List<String> names(CommandNode<S> original, String value) {
        if (original instanceof LiteralCommandNode<S>)
            return literalNames.getOrDefault(original, List.of());
        return argumentNames.getOrDefault(original, Map.of()).entrySet().stream()
                .filter(entry -> entry.getValue().equals(value)).map(Map.Entry::getKey).toList();
    }

    public List<String> values(ArgumentCommandNode<S,?> node) {
        return choices.getOrDefault(node.getType(), List.of());
    }

    /**
     * Parses input from start with the mirror and collects one replacement per token whose
     * canonical spelling differs from the raw text. For help, the command argument is queued and
     * parsed again as its own command, so nested aliases are translated too. Replacements keep
     * insertion order, and a later one at the same start overwrites an earlier one.
     */
    public CommandText translate(String input, int start, S source) {
        Map<Integer, CommandText.Replacement> replacements = new LinkedHashMap<>();
        ArrayDeque<Integer> commands = new ArrayDeque<>();
        commands.add(start);
        while (!commands.isEmpty()) {
            int commandStart = commands.removeFirst();
            StringReader reader = new StringReader(input);
            reader.setCursor(commandStart);
            ParseResults<S> result = mirror.parse(reader, source);
            // Walks the chain of child contexts that redirects produce, such as a redirect back to
            // the root.
            for (CommandContextBuilder<S> context = result.getContext(); context != null; context = context.getChild()) {
                CommandNode<S> contextRoot = originals.get(context.getRootNode());
                // In a redirected context whose root is a literal, that literal names the command;
                // under the real root this stays null until the first literal is parsed.
                String root = contextRoot instanceof LiteralCommandNode<S> literal ? literal.getLiteral() : null;
                for (ParsedCommandNode<S> parsed : context.getNodes()) {
                    CommandNode<S> original = originals.get(parsed.getNode());
                    if (root == null && original instanceof LiteralCommandNode<S> literal) root = literal.getLiteral();
                    String raw = input.substring(parsed.getRange().getStart(), parsed.getRange().getEnd());
                    // Literals, whether canonical or alias, resolve to the server literal's name.
                    // Arguments resolve only when the raw token is a registered enum alias;
                    // otherwise the value is null and nothing is replaced.
                    String value = original instanceof LiteralCommandNode<S> literal ? literal.getLiteral()
                            : enumAliases.getOrDefault(parsed.getNode(), Map.of()).get(raw);
                    if (value != null && !value.equals(raw)) {
                        replacements.put(parsed.getRange().getStart(), new CommandText.Replacement(
                                parsed.getRange().getStart(), parsed.getRange().getEnd(), value
                        ));
                    }
                    // The command argument of help is itself a command and is translated as well.
                    if (root != null && "help".equals(CommandHelp.canonicalRoot(root))
                            && original instanceof ArgumentCommandNode && original.getName().equals("command")
                            && parsed.getRange().getStart() > commandStart) {
                        // The start must lie past commandStart, otherwise requeuing the same
                        // position would loop forever.
                        commands.addLast(parsed.getRange().getStart());
                    }
                }
            }
        }
        return new CommandText(input, List.copyOf(replacements.values()));
    }

    /**
     * Rebuilds a parse result so that its context ranges, reader cursor and error cursors pass
     * through text's offset mapping, with the reader now over the original text. Error cursors
     * below zero mean no position and are kept as they are.
     */
    public static <S> ParseResults<S> originalOffsets(CommandDispatcher<S> dispatcher, ParseResults<S> parsed, CommandText text) {
        CommandContextBuilder<S> context = mapContext(dispatcher, parsed.getContext(), text);
        StringReader reader = new StringReader(text.original());
        reader.setCursor(text.originalOffset(parsed.getReader().getCursor()));
        Map<CommandNode<S>, CommandSyntaxException> errors = new HashMap<>();
        parsed.getExceptions().forEach((node, error) -> errors.put(node, new CommandSyntaxException(error.getType(),
                error.getRawMessage(), text.original(),
                error.getCursor() < 0 ? error.getCursor() : text.originalOffset(error.getCursor()))));
        return new ParseResults<>(context, reader, errors);
    }

    /**
     * Copies a context builder recursively along its child chain, mapping the start, each
     * argument's range and each node's range through text; commands, sources, root nodes and
     * argument results carry over unchanged.
     */
    private static <S> CommandContextBuilder<S> mapContext(
            CommandDispatcher<S> dispatcher,
            CommandContextBuilder<S> source,
            CommandText text
    ) {
        CommandContextBuilder<S> result = new CommandContextBuilder<>(
                dispatcher,
                source.getSource(),
                source.getRootNode(),
                text.originalOffset(source.getRange().getStart()));
        result.withCommand(source.getCommand());
        source.getArguments().forEach((name, argument) -> result.withArgument(name, new ParsedArgument<>(
                text.originalOffset(argument.getRange().getStart()),
                text.originalOffset(argument.getRange().getEnd()),
                argument.getResult())));
        source.getNodes().forEach(node -> result.withNode(node.getNode(), text.originalRange(node.getRange())));
        if (source.getChild() != null) result.withChild(mapContext(dispatcher, source.getChild(), text));
        return result;
    }

    /**
     * name applies only to literals and aliases only to arguments. Redirects are passed as null
     * and resolved on each call through copies, because the redirect target may not have been
     * copied yet when this node is.
     */
    private CommandNode<S> copy(CommandNode<S> original, String name, Map<CommandNode<S>, CommandNode<S>> copies,
                                Map<String, String> aliases) {
        if (original instanceof RootCommandNode<S>) {
            return new RootCommandNode<>();
        } else if (original instanceof LiteralCommandNode<S>) {
            return new LiteralCommandNode<>(name, original.getCommand(), original.getRequirement(), null,
                    original.getRedirectModifier(), original.isFork()) {
                @Override
                public CommandNode<S> getRedirect() {
                    return copies.get(original.getRedirect());
                }
            };
        } else {
            return copyArgument((ArgumentCommandNode<S,?>) original, copies, aliases);
        }
    }

    private <T> CommandNode<S> copyArgument(ArgumentCommandNode<S,T> original,
                                            Map<CommandNode<S>, CommandNode<S>> copies,
                                            Map<String, String> aliases) {
        // For an enumerated type, the wrapper starts with the empty map from the constructor and
        // receives its real aliases later through setEnumAliases.
        ArgumentType<T> type = values(original).isEmpty() ? original.getType() : new EnumArgument<>(original.getType(), aliases);
        return new ArgumentCommandNode<>(
                original.getName(), type, original.getCommand(), original.getRequirement(), null,
                original.getRedirectModifier(), original.isFork(), original.getCustomSuggestions()) {
            @Override
            public CommandNode<S> getRedirect() {
                return copies.get(original.getRedirect());
            }
        };
    }

    /**
     * Replaces the alias map of an EnumArgument after construction; the caller must pass a node
     * whose type was wrapped.
     */
    private static void setEnumAliases(CommandNode<?> node, Map<String, String> aliases) {
        ((EnumArgument<?>) ((ArgumentCommandNode<?,?>) node).getType()).aliases = aliases;
    }

    /**
     * Aliases must be non-empty and free of whitespace, since tokens are read up to whitespace.
     */
    private static boolean validAlias(String alias) {
        return !alias.isEmpty() && alias.codePoints().noneMatch(Character::isWhitespace);
    }

    /** Accepts an alias for one of the enumerated values and parses the canonical value in its place. */
    private static final class EnumArgument<T> implements ArgumentType<T> {
        private final ArgumentType<T> original;
        /**
         * Not final because setEnumAliases assigns it after the node is built.
         */
        private Map<String, String> aliases;

        private EnumArgument(ArgumentType<T> original, Map<String, String> aliases) {
            this.original = original;
            this.aliases = aliases;
        }

        @Override
        public T parse(StringReader reader) throws CommandSyntaxException {
            // Reads the next token up to whitespace. With alias x for value alpha, input cmd x y
            // from cursor 4 finds end 5, parses alpha from a separate reader and leaves the cursor
            // at 5. Tokens that are not aliases go straight to the wrapped type.
            int start = reader.getCursor();
            int end = start;
            while (end < reader.getTotalLength() && !Character.isWhitespace(reader.getString().charAt(end))) end++;
            String canonical = aliases.get(reader.getString().substring(start, end));
            if (canonical == null) return original.parse(reader);
            T value = original.parse(new StringReader(canonical));
            reader.setCursor(end);
            return value;
        }
    }
}
