// Stand-in for Brigadier (com.mojang.brigadier): an immutable parsed command handed to commands and suggestion providers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes;
    private final StringRange range;
    private final CommandContext<S> child;

    CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments,
                   CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes, StringRange range, CommandContext<S> child) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.rootNode = rootNode;
        this.nodes = nodes;
        this.range = range;
        this.child = child;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public CommandContext<S> getChild() {
        return child;
    }

    public CommandNode<S> getRootNode() {
        return rootNode;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public StringRange getRange() {
        return range;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null)
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        // Brigadier maps a primitive class such as int.class to its wrapper before checking. Here
        // isInstance rejects every primitive class, so callers must pass wrapper classes.
        if (!clazz.isInstance(result))
            throw new IllegalArgumentException("Argument '" + name + "' is a " + result.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        return clazz.cast(result);
    }
}
