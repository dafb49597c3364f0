/*
 * Builds the tooltip for the last node of a command path. That node is grafted onto a throwaway
 * Brigadier dispatcher to get its smart usage, the usage texts of the earlier path nodes are
 * prefixed, and the resulting line is split into tokens by a regex. Argument tokens are annotated
 * with labels that collect gathers by walking usable argument children, and collect also records
 * per-parameter documentation. Literal tokens are annotated with their first configured alias.
 * ClientConfig switches decide whether tokens, annotations and parameter entries appear, and when
 * no usage is produced the purpose is returned as it was given.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.screen.tooltip.CommandTooltip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds command tooltip syntax and recursively annotates supported arguments.
 */
public final class CommandSyntax {
    /**
     * Alternatives are tried in order: a bracketed argument such as <targets>, the redirect arrow,
     * a run of letters, digits and _:./- (so "/give" or "minecraft:stone" stays whole), a
     * whitespace run, and otherwise any single character such as "[" or "|".
     */
    private static final Pattern TOKENS = Pattern.compile(
            "<[^>]+>|->|[\\p{L}\\p{N}_:./-]+|\\s+|.");

    private CommandSyntax() {
    }

    /**
     * The subject's node list must be non-empty, because its last element is read. Purpose may be
     * null and then becomes an empty description in the tooltip.
     */
    public static <S> Component describe(final CommandDocumentation.Subject<S> subject, final Component purpose) {
        final List<CommandNode<S>> path = subject.nodes();
        final CommandNode<S> node = path.get(path.size() - 1);
        // The dispatcher's root holds only the target node, so getSmartUsage yields usage for that
        // node alone, filtered by what the subject's source may use.
        final CommandDispatcher<S> usage = new CommandDispatcher<>();
        usage.getRoot().addChild(node);
        final String grammar = usage.getSmartUsage(usage.getRoot(), subject.source()).get(node);
        // Null comes back when no usage entry exists for the node, for example when the source
        // cannot use it.
        if (grammar == null) {
            return purpose;
        }

        // The grammar already begins with the node's own usage text, so only the ancestors are
        // prefixed. For the path [give, targets] the prefix is "/give " and the grammar begins
        // "<targets> ...".
        final String prefix = path.size() == 1
                ? "/"
                : "/" + String.join(" ", path.subList(0, path.size() - 1).stream()
                .map(CommandNode::getUsageText).toList()) + " ";
        final String syntax = prefix + grammar;
        final String root = path.get(0).getName();
        final String owner = NamespaceNames.commandNamespace(root);

        // The insertion-ordered map goes from argument name to label. collect uses putIfAbsent, so
        // a repeated name keeps its shallowest label.
        final Map<String, Component> arguments = new LinkedHashMap<>();
        final List<CommandTooltip.Parameter> parameters = new ArrayList<>();
        collect(path, subject, arguments, parameters, owner);
        final ClientConfig settings = ClientConfig.current();
        final List<CommandTooltip.Token> tokens = new ArrayList<>();
        final Matcher matcher = TOKENS.matcher(syntax);
        while (matcher.find()) {
            final String raw = matcher.group();
            Component annotation = MinecraftText.empty();
            // Whitespace and punctuation tokens keep the empty annotation.
            if (raw.startsWith("<") && raw.endsWith(">")) {
                final String name = raw.substring(1, raw.length() - 1);
                // Arguments that collect never reached, for example those past a branch, get a
                // label from their bare name.
                annotation = arguments.getOrDefault(name, label(List.of(name), name));
            } else if (!raw.isBlank()) {
                // The leading slash is stripped so that "/give" matches the node name "give".
                final String literal = raw.startsWith("/") ? raw.substring(1) : raw;
                final List<String> aliases = literalAliases(path, literal);
                if (!aliases.isEmpty()) {
                    annotation = MinecraftText.literal(aliases.get(0));
                    // The root literal is namespace-qualified only when its first alias differs,
                    // ignoring case, from the canonical root name.
                    if (literal.equals(root) && !aliases.get(0).equalsIgnoreCase(CommandHelp.canonicalRoot(root))) {
                        annotation = NamespaceNames.qualify(owner, annotation);
                    }
                }
            }
            if (settings.commandSyntax) {
                tokens.add(new CommandTooltip.Token(
                        MinecraftText.literal(raw),
                        settings.syntaxAnnotations ? annotation : MinecraftText.empty()));
            }
        }

        // The title joins every path usage text, e.g. "/give <targets>", qualified with the root's
        // namespace.
        final Component title = NamespaceNames.qualify(owner, MinecraftText.literal(
                "/" + String.join(" ", path.stream().map(CommandNode::getUsageText).toList())));
        return CommandTooltip.component(new CommandTooltip.Document(
                title,
                purpose == null ? MinecraftText.empty() : purpose,
                tokens,
                settings.parameterTooltips ? parameters : List.of()));
    }

    /**
     * Descends depth-first through the argument children that the source can use; literal children
     * are skipped. Recursion happens only when the parent has exactly one usable child with no
     * redirect, so descent stops at the first branch. For example, it goes from <targets> into
     * <item> when <targets> has only that child.
     */
    private static <S> void collect(final List<CommandNode<S>> path,
            final CommandDocumentation.Subject<S> subject,
            final Map<String, Component> labels,
            final List<CommandTooltip.Parameter> parameters,
            final String owner) {
        final CommandNode<S> parent = path.get(path.size() - 1);
        final List<CommandNode<S>> children = parent.getChildren().stream()
                .filter(candidate -> candidate.canUse(subject.source()))
                .toList();
        for (final CommandNode<S> child : children) {
            if (!(child instanceof ArgumentCommandNode<?, ?>)) {
                continue;
            }
            final List<CommandNode<S>> next = new ArrayList<>(path);
            next.add(child);
            final List<String> names = next.stream().map(CommandNode::getName).toList();
            final Component label = label(names, child.getName());
            labels.putIfAbsent(child.getName(), label);
            // The subject is rebuilt for the extended path. When no documentation exists, the
            // argument still gets a label but no parameter entry.
            final Component meaning = CommandDocumentation.parameter(new CommandDocumentation.Subject<>(
                    next, "", subject.entityType(), subject.source()));
            if (meaning != null) {
                final MutableComponent body = meaning.copy();
                // If the parent is executable, the command may end before this argument, so the
                // argument counts as optional; otherwise it is required.
                final String heading = parent.getCommand() == null
                        ? "command_translation.help.syntax.required"
                        : "command_translation.help.syntax.optional";
                final Component title = NamespaceNames.qualify(owner, MinecraftText.translatable(
                        heading, label, MinecraftText.literal(child.getUsageText())));
                parameters.add(new CommandTooltip.Parameter(title, body));
            }
            if (children.size() == 1 && child.getRedirect() == null) {
                collect(next, subject, labels, parameters, owner);
            }
        }
    }

    /**
     * Tries the key for the dotted full path first, e.g.
     * command_translation.syntax.argument.give.targets, with a leading "minecraft:" removed. It
     * then tries the key for the name alone and finally falls back to the plain name.
     */
    private static Component label(final List<String> path, final String name) {
        String full = String.join(".", path);
        if (full.startsWith("minecraft:")) {
            full = full.substring("minecraft:".length());
        }
        String key = "command_translation.syntax.argument." + full;
        if (CommandLanguage.present(key) == null) {
            key = "command_translation.syntax.argument." + name;
        }
        return CommandLanguage.present(key) == null
                ? MinecraftText.literal(name)
                : MinecraftText.translatable(key);
    }

    /**
     * If the literal is itself a node on the path, the alias key is the dotted path up to that
     * node. Otherwise the literal is taken to sit below the path.
     */
    private static <S> List<String> literalAliases(final List<CommandNode<S>> path, final String literal) {
        for (int i = 0; i < path.size(); i++) {
            if (path.get(i).getName().equals(literal)) {
                final String names = String.join(".", path.subList(0, i + 1).stream()
                        .map(CommandNode::getName).toList());
                return CommandLanguage.aliases(CommandHelp.canonicalRoot(names), literal);
            }
        }

        // Otherwise the path is extended through chains where the node has no redirect and exactly
        // one child, an argument. The literal is then appended. For path [time] and literal "set",
        // time has several children, so the key is "time.set".
        final List<String> names = new ArrayList<>(path.stream().map(CommandNode::getName).toList());
        CommandNode<S> node = path.get(path.size() - 1);
        while (node.getChildren().size() == 1
                && node.getChildren().iterator().next() instanceof ArgumentCommandNode<?, ?>
                && node.getRedirect() == null) {
            node = node.getChildren().iterator().next();
            names.add(node.getName());
        }
        names.add(literal);
        return CommandLanguage.aliases(CommandHelp.canonicalRoot(String.join(".", names)), literal);
    }
}
