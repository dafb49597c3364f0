/*
 * Walks a dispatcher's command tree depth first and records one Entry for each node the given
 * source can use. Each entry holds the node's path of names, parser, properties, examples, enum
 * values, whether it executes and the name of its redirect target. capture starts visit at each
 * child of the root. visit keeps an identity set of the nodes on the current path and skips a node
 * already on it, then removes the node again so it can still appear under another branch. Entries
 * come out in pre-order, each parent before its children.
 */
package io.github.lanlara.commandtranslation.client.command.export;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public final class CommandExportCatalog {
    /**
     * The path runs from the top command down; for example ["give", "targets"] gives root "give",
     * name "targets" and keyPath "give.targets". visit always supplies at least one element, which
     * root and name rely on.
     */
    public record Entry(List<String> path, boolean argument, String parser, String properties,
                        List<String> examples, List<String> values, boolean executable, String redirect) {
        public Entry { path = List.copyOf(path); examples = List.copyOf(examples); values = List.copyOf(values); }
        public String root() { return path.get(0); }
        public String name() { return path.get(path.size() - 1); }
        public String keyPath() { return String.join(".", path); }
    }

    private CommandExportCatalog() {}

    public static <S> List<Entry> capture(CommandDispatcher<S> dispatcher, S source) {
        List<Entry> entries = new ArrayList<>();
        // The set compares nodes by reference, so two distinct nodes that are equal by equals are
        // still both visited.
        Set<CommandNode<S>> ancestors = Collections.newSetFromMap(new IdentityHashMap<>());
        for (CommandNode<S> root : dispatcher.getRoot().getChildren()) visit(root, List.of(), source, ancestors, entries);
        return List.copyOf(entries);
    }

    private static <S> void visit(CommandNode<S> node, List<String> parent, S source,
                                  Set<CommandNode<S>> ancestors, List<Entry> entries) {
        // The ancestor set stops recursion through cyclic node graphs.
        if (!node.canUse(source) || !ancestors.add(node)) return;
        try {
            // A fresh list per node keeps sibling paths from sharing one mutable list.
            List<String> path = new ArrayList<>(parent); path.add(node.getName());
            String parser = ArgumentDocumentation.parser(node);
            // Only argument nodes ask the platform for enum values; literals get an empty list.
            List<String> values = node instanceof ArgumentCommandNode<S, ?> argument
                    ? ClientPlatform.enumValues(argument.getType(), source) : List.of();
            entries.add(new Entry(path, node instanceof ArgumentCommandNode<?, ?>, parser,
                    ArgumentDocumentation.properties(node).toString(), new ArrayList<>(node.getExamples()),
                    values, node.getCommand() != null,
                    node.getRedirect() == null ? null : node.getRedirect().getName()));
            for (CommandNode<S> child : node.getChildren()) visit(child, path, source, ancestors, entries);
        } finally {
            // Removing the node in finally keeps the set in step with the current path even when a
            // call above throws.
            ancestors.remove(node);
        }
    }
}
