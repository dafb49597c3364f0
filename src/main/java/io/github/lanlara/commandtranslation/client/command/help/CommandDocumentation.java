/*
 * Builds help text for a chain of command nodes by looking up optional translation keys under
 * "command_translation.help.". Key paths join the node names, with the first name replaced by
 * CommandHelp.canonicalRoot. Each lookup tries the full path before a shorter form made of the
 * root and the last node. describe prefers a value description and falls back to the parameter
 * one; either can be null when no key matches.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Resolves command-specific arguments and values with deterministic fallbacks.
 */
public final class CommandDocumentation {
    /**
     * nodes runs from the root to the described node and must not be empty, since both lookups
     * read its first and last entries; the constructor keeps an immutable copy.
     */
    public record Subject<S>(List<CommandNode<S>> nodes, String value, String entityType, S source) {
        public Subject {
            nodes = List.copyOf(nodes);
        }
    }

    private CommandDocumentation() {
    }

    public static <S> Component describe(final Subject<S> subject) {
        final Component value = value(subject);
        return value == null ? parameter(subject) : value;
    }

    public static <S> Component parameter(final Subject<S> subject) {
        final List<CommandNode<S>> nodes = subject.nodes();
        final CommandNode<S> node = nodes.get(nodes.size() - 1);
        final String root = CommandHelp.canonicalRoot(nodes.get(0).getName());
        final ArrayList<String> names = new ArrayList<>(nodes.stream().map(CommandNode::getName).toList());
        names.set(0, root);
        final String path = String.join(".", names);
        // For nodes r, a, b the tries are argument.r.a.b and then argument.r.b; a lone root uses
        // command.r instead.
        final String parameterKey = nodes.size() == 1
                ? present("command." + root)
                : first("argument." + path, "argument." + root + "." + node.getName());
        if (parameterKey == null) {
            return null;
        }
        final MutableComponent result = MinecraftText.translatable(parameterKey);
        final Component bounds = ArgumentDocumentation.bounds(node);
        // Any bounds from ArgumentDocumentation go on a second, gray line, styled on a copy.
        return bounds == null ? result : result.append("\n").append(bounds.copy().withStyle(ChatFormatting.GRAY));
    }

    public static <S> Component value(final Subject<S> subject) {
        final List<CommandNode<S>> nodes = subject.nodes();
        final CommandNode<S> node = nodes.get(nodes.size() - 1);
        final String root = CommandHelp.canonicalRoot(nodes.get(0).getName());
        final ArrayList<String> names = new ArrayList<>(nodes.stream().map(CommandNode::getName).toList());
        names.set(0, root);
        final String path = String.join(".", names);
        // Path-based value keys need an argument node, so a lone root skips them; any miss falls
        // back to ArgumentDocumentation.valueKey.
        String valueKey = nodes.size() == 1 ? null : first(
                "value." + path + "." + subject.value(),
                "value." + root + "." + node.getName() + "." + subject.value());
        if (valueKey == null) {
            valueKey = ArgumentDocumentation.valueKey(node, subject.value());
        }
        final String parser = ArgumentDocumentation.parser(node);
        // Dialog and resource-location values are retried in the form ClientPlatform.identifierId
        // gives, if it gives one.
        if (valueKey == null && ("minecraft:dialog".equals(parser)
                || "minecraft:resource_location".equals(parser))) {
            final String identifier = ClientPlatform.identifierId(subject.value());
            if (identifier != null) {
                valueKey = first(
                        "value." + path + "." + identifier,
                        "value." + root + "." + node.getName() + "." + identifier);
            }
        }
        if (valueKey != null) {
            return MinecraftText.translatable(valueKey);
        }
        final String binding = present("argument." + path + ".registry");
        // An argument.<path>.registry entry overrides the node's registry, and the string
        // CommandLanguage.present returns for it becomes the registry name.
        final String registry = binding == null ? ArgumentDocumentation.registry(node) : CommandLanguage.present(binding);
        return ValueDocumentation.registry(registry, subject.value(), false, true);
    }

    private static String first(final String specific, final String shared) {
        final String key = present(specific);
        return key == null ? present(shared) : key;
    }

    /**
     * Returns the full key rather than its text; null means the language has no such key.
     */
    private static String present(final String suffix) {
        final String key = "command_translation.help." + suffix;
        return CommandLanguage.present(key) == null ? null : key;
    }
}
