/*
 * Builds searchable, translated entries for command-completion suggestions and merges their
 * tooltips. describe turns one native Brigadier suggestion into a candidate. It finds the token
 * under the suggestion, which is either the whole argument or one field inside a selector,
 * compound, block/item state or NBT path. It then works out that token's registry and namespace,
 * its translated aliases and search terms, and a display insertion that writes the label in place
 * of the raw token. The record then serves matches for filtering, tooltip for merging the native
 * tooltip into the description, and disambiguatedInsertion for appending "(identifier)" after the
 * translated token.
 */
package io.github.lanlara.commandtranslation.client.command.candidate;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentHover;
import io.github.lanlara.commandtranslation.client.command.help.CommandDocumentation;
import io.github.lanlara.commandtranslation.client.command.help.DocumentationKeys;
import io.github.lanlara.commandtranslation.client.command.help.StructuredFieldLocator;
import io.github.lanlara.commandtranslation.client.command.help.ValueDocumentation;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.screen.tooltip.CommandTooltip;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * As built by describe, canonical holds the raw token exactly as it would appear in the input,
 * quotes included, and insertion and label hold the same display string. tokenRange is in absolute
 * positions of the command line.
 */
public record CommandCandidate(NativeSuggestionQuery.Source<?> source, StringRange tokenRange, String canonical,
                               String identifier, String namespace, String insertion, String label,
                               List<String> aliases, List<String> searchTerms, Component description) {
    /**
     * List.copyOf fixes both lists against later change and throws if a list or any element is
     * null.
     */
    public CommandCandidate {
        aliases = List.copyOf(aliases);
        searchTerms = List.copyOf(searchTerms);
    }

    /**
     * Returns the native tooltip unchanged when suggestion tooltips are off, and the description
     * alone when there is no native tooltip. Otherwise it appends only the native lines that the
     * description does not already contain.
     */
    public Message tooltip(Message nativeTooltip) {
        if (!ClientConfig.current().suggestionTooltips) return nativeTooltip;
        if (nativeTooltip == null) return description;
        // Non-component messages are rebuilt as literal text, so they can be qualified and split
        // the same way as components.
        Component suppliedTooltip = nativeTooltip instanceof Component component ? component : MinecraftText.literal(nativeTooltip.getString());
        Component qualifiedTooltip = NamespaceNames.isQualified(suppliedTooltip) ? suppliedTooltip : NamespaceNames.qualify(namespace, suppliedTooltip);
        if (description == null) return qualifiedTooltip;

        // Lines are compared with any "(identifier)" suffix stripped, so a description line and a
        // tooltip line that differ only by that suffix count as duplicates.
        Set<String> existing = description.getString().lines().map(this::withoutDisambiguation).collect(Collectors.toSet());
        MutableComponent separated = description.copy();
        boolean paragraph = false;
        for (Component line : tooltipLines(qualifiedTooltip)) {
            String text = withoutDisambiguation(line.getString());
            // A blank tooltip line is never copied; it only makes the next appended line start
            // after an empty line. If duplicates follow the blank, the flag carries over to the
            // next line that is actually appended.
            if (text.isBlank()) paragraph = true;
            else if (existing.add(text)) {
                separated.append(paragraph ? "\n\n" : "\n").append(line);
                paragraph = false;
            }
        }
        return separated;
    }

    private String withoutDisambiguation(String text) {
        String suffix = "(" + identifier + ")";
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    /**
     * Splits a component into separate styled lines. Example: one text run "a\nb" with style S
     * gives the lines "a" and "b", both styled S.
     */
    private static List<MutableComponent> tooltipLines(Component component) {
        List<MutableComponent> lines = new ArrayList<>();
        // The list starts with one empty line, so text before the first newline has somewhere to
        // go. The list is therefore never empty, even for an empty component.
        lines.add(MinecraftText.empty());
        component.visit((style, text) -> {
            // The limit of -1 keeps trailing empty parts, so a run ending in "\n" still opens a
            // new line for the next run.
            String[] parts = text.split("\n", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) lines.add(MinecraftText.empty());
                lines.get(lines.size() - 1).append(MinecraftText.literal(parts[i]).withStyle(style));
            }
            // Returning an empty Optional makes visit carry on through every text run.
            return Optional.empty();
        }, Style.EMPTY);
        return lines;
    }

    /**
     * Puts "(identifier)" right after the translated token, in front of any suggestion text that
     * follows the token. original is the token end as an offset into the native suggestion text.
     */
    public String disambiguatedInsertion() {
        int original = tokenRange.getEnd() - source.original().getRange().getStart();
        if (original > source.original().getText().length()) return insertion;
        // The text after the token is identical in the native text and in the insertion, so
        // subtracting its length finds the token end in the insertion. Example: native "stone",
        // token ending at offset 5, insertion "Stein": the tail is 0, translatedEnd is 5, giving
        // "Stein(minecraft:stone)".
        int translatedEnd = insertion.length() - (source.original().getText().length() - original);
        // For a quoted token, stepping back one character keeps the suffix inside the closing
        // quote.
        if (!canonical.isEmpty() && (canonical.charAt(0) == '"' || canonical.charAt(0) == '\'')) translatedEnd--;
        if (insertion.substring(0, translatedEnd).endsWith("(" + identifier + ")")) return insertion;
        return insertion.substring(0, translatedEnd) + "(" + identifier + ")" + insertion.substring(translatedEnd);
    }

    /**
     * Case-insensitive substring search over canonical text, aliases and search terms. The query
     * is unquoted first, and an empty query matches every candidate.
     */
    public boolean matches(String query) {
        String needle = decode(query).toLowerCase(Locale.ROOT);
        return canonical.toLowerCase(Locale.ROOT).contains(needle)
                || aliases.stream().anyMatch(alias -> alias.toLowerCase(Locale.ROOT).contains(needle))
                || searchTerms.stream().anyMatch(term -> term.toLowerCase(Locale.ROOT).contains(needle));
    }

    public static <S> CommandCandidate describe(NativeSuggestionQuery.Source<S> source) {
        Suggestion original = source.original();
        String line = source.context().getInput();
        int start = original.getRange().getStart();
        // before is the part of this argument typed before the suggestion's replacement range.
        // argument is how the whole argument would read once the suggestion is accepted.
        String before = line.substring(source.argumentStart(), start);
        String argument = before + original.getText();
        // Clamps the cursor to the last character of the argument. Example: before "minecraft:"
        // (10 characters) with empty suggestion text gives min(10, 9) = 9.
        int cursor = Math.min(before.length(), Math.max(0, argument.length() - 1));
        String argumentType = ArgumentDocumentation.parser(source.node());
        StructuredFieldLocator.Located field = locate(argument, cursor, argumentType);

        // With no structured field, the token spans the whole argument.
        int tokenStart = field == null ? 0 : field.start();
        int tokenEnd = field == null ? argument.length() : field.end();
        String rawToken = argument.substring(tokenStart, tokenEnd);
        String canonical = decode(rawToken);

        List<CommandNode<S>> path = path(source.context(), source.node(), source.argumentStart());
        String entityType = entityType(source.context(), source.argumentStart());
        String commandKind = kind(path, source.node());
        var subject = new CommandDocumentation.Subject<S>(path, argument, entityType, source.context().getSource());

        Component hover = ArgumentHover.identity(subject, argument, cursor, commandKind);
        String registry = source.metadata().registry();
        // Registry fallbacks are tried in order: suggestion metadata, the node's own registry, the
        // registry for the command kind, then the parser type. Only the metadata applies inside a
        // structured field, because the other sources describe the argument as a whole.
        if (registry == null && field == null) registry = ArgumentDocumentation.registry(source.node());
        if (registry == null && field == null && commandKind != null) registry = IdentifierNames.registry(commandKind);
        if (registry == null && field == null) registry = switch (argumentType == null ? "" : argumentType) {
            case "minecraft:item_stack", "minecraft:item_predicate" -> "minecraft:item";
            case "minecraft:block_state", "minecraft:block_predicate" -> "minecraft:block";
            case "minecraft:function" -> "minecraft:function";
            default -> null;
        };
        if (registry != null) IdentifierNames.observeRegistry(registry, canonical);
        Component translatedRegistry = registry == null ? null : IdentifierNames.displayRegistry(registry, canonical);
        // A registry-based display name, when one exists, replaces the generic hover identity.
        if (translatedRegistry != null) hover = translatedRegistry;

        String namespace = owner(path, argument, field, canonical, entityType, registry);
        Component doc = ArgumentHover.describe(subject, argument, cursor, commandKind);
        var config = ClientConfig.current();
        // Operator precedence groups this as field == null || (structuredTooltips && (key ||
        // valueTooltips)). Whole arguments always qualify, while fields depend on the config
        // flags.
        boolean structuredValue = field == null || config.structuredTooltips && (field.field().key() || config.valueTooltips);
        Component registryDocumentation = structuredValue
                ? ValueDocumentation.registry(registry, canonical, config.identifierTranslation, config.usageTooltips) : null;
        // Registry documentation is used only when the argument documentation is not specific to
        // this value.
        if (registryDocumentation != null && !ValueDocumentation.specific(doc)) doc = registryDocumentation;
        if (hover != null && !NamespaceNames.isQualified(hover)) hover = NamespaceNames.qualify(namespace, hover);
        if (doc != null && !NamespaceNames.isQualified(doc)) doc = NamespaceNames.qualify(namespace, doc);
        LinkedHashSet<String> aliases = new LinkedHashSet<>();
        LinkedHashSet<String> searchTerms = new LinkedHashSet<>();
        String alias = null;
        if (hover != null) {
            // The hover text becomes the first alias, with a "!" prefix kept for negated values.
            String id = (canonical.startsWith("!") ? "!" : "") + hover.getString();
            aliases.add(id);
            String sigil = canonical.startsWith("#") ? "#" : canonical.startsWith("!") ? "!" : "";
            String translatedPrefix = sigil + NamespaceNames.name(namespace).getString() + ":";
            // When the alias begins with the sigil plus the translated namespace name, a copy with
            // the raw namespace id is added as well. Typing either namespace form then matches.
            if (id.startsWith(translatedPrefix)) aliases.add(sigil + namespace + ":" + id.substring(translatedPrefix.length()));
        }
        if (field == null && (hover != null || source.node() instanceof LiteralCommandNode
                || argumentType != null && ClientPlatform.finiteArgument(argumentType))) {
            // For literal nodes the alias key is the dotted node path, for example
            // "gamemode.creative". Other values use "value." followed by the token.
            String aliasPath = source.node() instanceof LiteralCommandNode ? String.join(".", path.stream().map(CommandNode::getName).toList())
                    : "value." + canonical;
            if (aliasPath.startsWith("minecraft:")) aliasPath = aliasPath.substring("minecraft:".length());
            for (String translation : CommandLanguage.aliases(aliasPath, canonical)) {
                List<String> qualified = NamespaceNames.aliases(namespace, translation);
                // The first translated alias becomes the preferred label, ahead of the hover text.
                if (alias == null) alias = qualified.get(0);
                aliases.addAll(qualified);
            }
        }
        // Label preference is the first language alias, then the first alias of any kind, then the
        // raw token.
        String label = alias != null ? alias : aliases.isEmpty() ? canonical : aliases.iterator().next();
        if (config.descriptionSearch && doc != null) {
            CommandTooltip.Document parsed = CommandTooltip.read(doc);
            // When the documentation parses as a command tooltip, only its description part is
            // indexed for search.
            Component searchPart = parsed == null ? doc : parsed.description();
            if (!searchPart.getString().isBlank()) {
                searchTerms.add(NamespaceNames.isQualified(searchPart) ? searchPart.getString()
                        : NamespaceNames.qualify(namespace, searchPart).getString());
            }
            // Two-character selectors such as "@p" also get the translated meaning of the selector
            // type as a search term.
            if (canonical.startsWith("@") && canonical.length() == 2) {
                Component meaning = DocumentationKeys.translated("value.type.minecraft:entity." + canonical);
                if (meaning != null) searchTerms.add(NamespaceNames.qualify(namespace, meaning).getString());
            }
        }
        Message tooltip = original.getTooltip();
        // Native tooltip text is indexed only for registry values, literals, key fields that have
        // a hover, or finite argument types. The text is prefixed with the translated namespace
        // name unless it is already qualified.
        if (ClientConfig.current().descriptionSearch && tooltip != null && (registry != null || source.node() instanceof LiteralCommandNode
                || field != null && field.field().key() && hover != null
                || argumentType != null && ClientPlatform.finiteArgument(argumentType))) {
            String searchText = tooltip.getString();
            if (!searchText.isBlank()) {
                String qualified = tooltip instanceof Component component && NamespaceNames.isQualified(component)
                        ? searchText : NamespaceNames.name(namespace).getString() + ":" + searchText;
                searchTerms.add(qualified);
            }
        }
        boolean identifierValue = registry != null || ArgumentDocumentation.registry(source.node()) != null || commandKind != null
                || field == null && ("minecraft:item_stack".equals(argumentType)
                || "minecraft:item_predicate".equals(argumentType)
                || "minecraft:block_state".equals(argumentType)
                || "minecraft:block_predicate".equals(argumentType));
        // A leading "#" or "!" is stripped before normalizing the identifier and added back
        // afterward.
        String identifierPart = identifierValue ? ClientPlatform.identifierId(canonical.startsWith("#") || canonical.startsWith("!")
                ? canonical.substring(1) : canonical) : null;
        String identifier = identifierPart != null ? identifierPart
                        : source.node() instanceof LiteralCommandNode && path.size() == 1 && !canonical.contains(":")
                ? namespace + ":" + canonical : canonical;
        if (identifierPart != null && (canonical.startsWith("#") || canonical.startsWith("!"))) identifier = canonical.charAt(0) + identifier;

        // Iterating a copy is needed because the loop adds to the set it reads. For every alias,
        // the form with the "(identifier)" suffix toggled is added, so both forms can be searched.
        for (String name : List.copyOf(aliases)) {
            String suffix = "(" + identifier + ")";
            if (name.endsWith(suffix)) aliases.add(name.substring(0, name.length() - suffix.length()));
            else aliases.add(name + suffix);
        }

        String displayInsertion = original.getText();
        // Token bounds are shifted from argument offsets to offsets in the suggestion text. The
        // label replaces the token only when the token lies wholly inside that text and not partly
        // in what the user has already typed.
        int displayStart = tokenStart - before.length(), displayEnd = tokenEnd - before.length();
        if (!aliases.isEmpty() && displayStart >= 0 && displayEnd <= displayInsertion.length()) {
            displayInsertion = displayInsertion.substring(0, displayStart) + encode(label, rawToken) + displayInsertion.substring(displayEnd);
        }
        return new CommandCandidate(source, StringRange.between(source.argumentStart() + tokenStart, source.argumentStart() + tokenEnd),
                rawToken, identifier, namespace, displayInsertion, displayInsertion, List.copyOf(aliases), List.copyOf(searchTerms), doc);
    }

    /**
     * Picks how to look for a structured field under the cursor. NBT paths are handled on their
     * own. Block and item parsers use "[...]" assignments when "[" comes before any "{". Selectors
     * starting with "@" use "[...]" options. Everything else is searched as a compound from the
     * first "{".
     */
    public static StructuredFieldLocator.Located locate(String argument, int cursor, String parser) {
        if ("minecraft:nbt_path".equals(parser)) return StructuredFieldLocator.locatePath(argument, cursor);
        int bracket = argument.indexOf('['), brace = argument.indexOf('{');
        boolean itemRegistry = "minecraft:item_stack".equals(parser) || "minecraft:item_predicate".equals(parser)
                || "minecraft:block_state".equals(parser) || "minecraft:block_predicate".equals(parser);
        if (bracket >= 0 && (brace < 0 || bracket < brace) && itemRegistry) {
            return StructuredFieldLocator.locate(argument, bracket, cursor, StructuredFieldLocator.Format.ASSIGNMENTS);
        }
        if (argument.startsWith("@") && bracket >= 0) {
            return StructuredFieldLocator.locate(argument, bracket, cursor, StructuredFieldLocator.Format.SELECTOR);
        }
        return StructuredFieldLocator.locate(argument, brace, cursor, StructuredFieldLocator.Format.COMPOUND);
    }

    /**
     * Collects the command nodes parsed before the argument start, across the chained contexts of
     * redirects. Each context that begins at or before the argument start restarts the list,
     * keeping its root only when that root is a literal node. The argument node itself is always
     * appended last, so the result is never empty.
     */
    private static <S> List<CommandNode<S>> path(CommandContext<S> context, CommandNode<S> node, int start) {
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandContext<S> current = context; current != null; current = current.getChild()) {
            if (current.getRange().getStart() <= start) {
                result.clear();
                if (current.getRootNode() instanceof LiteralCommandNode) result.add(current.getRootNode());
            }
            for (ParsedCommandNode<S> parsed : current.getNodes()) {
                if (parsed.getRange().getStart() < start) result.add(parsed.getNode());
            }
        }
        result.add(node);
        return result;
    }

    /**
     * Literal nodes take their kind from the dotted path. Argument nodes get a kind from the root
     * command, for example "locate" uses its second node's name. That kind is kept only when the
     * argument accepts an identifier of that kind.
     */
    private static String kind(List<? extends CommandNode<?>> path, CommandNode<?> node) {
        if (path.isEmpty()) return null;
        if (node instanceof LiteralCommandNode) return IdentifierNames.literalKind(String.join(".", path.stream().map(CommandNode::getName).toList()), node.getName());
        String root = CommandHelp.canonicalRoot(path.get(0).getName());
        String kind = switch (root) {
            case "fillbiome", "locatebiome" -> "biome";
            case "placefeature" -> "configured_feature";
            case "place" -> path.size() > 1 && path.get(1).getName().equals("feature") ? "configured_feature"
                    : path.size() > 1 && path.get(1).getName().equals("structure") ? "structure" : null;
            case "locate" -> path.size() > 1 ? path.get(1).getName() : null;
            case "effect" -> "effect";
            case "enchant" -> "enchantment";
            case "posteffect" -> "post_effect";
            default -> null;
        };
        return kind != null && CommandHelp.isIdentifierArgument(kind, node.getName()) ? kind : null;
    }

    /**
     * Returns the normalized id of the last entity-type argument that ends at or before the given
     * offset. Later matches overwrite earlier ones.
     */
    private static String entityType(CommandContext<?> context, int before) {
        String result = null;
        for (CommandContext<?> current = context; current != null; current = current.getChild()) {
            for (ParsedCommandNode<?> parsed : current.getNodes()) {
                if (parsed.getRange().getEnd() <= before && "minecraft:entity_type".equals(ArgumentDocumentation.registry(parsed.getNode()))) {
                    result = ClientPlatform.identifierId(current.getInput().substring(parsed.getRange().getStart(), parsed.getRange().getEnd()));
                }
            }
        }
        return result;
    }

    /**
     * Finds which namespace owns the token. A known registry, or a token shaped like "ns:path"
     * (optionally with "#"), decides directly. Inside a structured field the order is: a
     * namespaced first path segment, the earlier entity type, then the argument's own prefix
     * unless it opens a compound or selector. Anything else falls back to the root command's
     * namespace.
     */
    private static String owner(List<? extends CommandNode<?>> path, String argument, StructuredFieldLocator.Located field,
                                String canonical, String entityType, String registry) {
        if (registry != null || canonical.matches("#?[a-z0-9_.-]+:[a-z0-9/._-]+")) return namespace(canonical);
        if (field != null) {
            if (!field.field().path().isEmpty()) {
                String first = field.field().path().get(0);
                if (first.contains(":")) return namespace(first);
            }
            if (entityType != null) return namespace(entityType);
            if (!argument.startsWith("{") && !argument.startsWith("@")) return namespace(argument);
        }
        return path.isEmpty() ? "minecraft" : NamespaceNames.commandNamespace(path.get(0).getName());
    }

    /**
     * Any leading "#" or "!" is dropped and the text before the colon of the normalized id is
     * returned. "minecraft" is used when the value does not normalize.
     */
    private static String namespace(String value) {
        String id = ClientPlatform.identifierId(value.startsWith("#") || value.startsWith("!") ? value.substring(1) : value);
        return id == null ? "minecraft" : id.substring(0, id.indexOf(':'));
    }

    /**
     * Unquotes and unescapes text through Brigadier's reader. For an unterminated quote, only the
     * opening quote is dropped and escapes are left as they are. Example: "\"a b" gives "a b".
     */
    public static String decode(String value) {
        if (!value.isEmpty() && (value.charAt(0) == '"' || value.charAt(0) == '\'')) {
            try {
                return new StringReader(value).readString();
            } catch (CommandSyntaxException incomplete) {
                return value.substring(1);
            }
        }
        return value;
    }

    /**
     * Quotes the label the same way the original token was quoted. Backslashes are escaped before
     * quotes, so the backslashes added for quotes are not doubled. Example: label a"b with
     * original quoted by " gives "a\"b".
     */
    private static String encode(String value, String original) {
        if (original.isEmpty() || original.charAt(0) != '"' && original.charAt(0) != '\'') return value;
        char quote = original.charAt(0);
        return quote + value.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote) + quote;
    }
}
