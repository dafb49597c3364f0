/*
 * Finds, in a Brigadier parse context and its chain of child contexts, the node under a cursor and
 * the node path leading up to it, and maps that path to the registry kind of its identifier
 * arguments. Both `target` and `nodes` walk the contexts in order and compare each parsed node's
 * start with the cursor. `path` turns the node path into names, and `identifierKind` picks a kind
 * from the first one or two of those names. `isIdentifierArgument` then tests an argument name
 * against that kind. No state is kept between calls.
 */
package io.github.lanlara.commandtranslation.client.command;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;

public final class CommandHelp {
    public record Target(String command, String argument, CommandNode<?> node, StringRange range) {}

    private CommandHelp() {
    }

    /**
     * Strips only a leading "minecraft:" namespace, so "minecraft:locate" becomes "locate"; any
     * other string comes back unchanged.
     */
    public static String canonicalRoot(String command) {
        return command.startsWith("minecraft:") ? command.substring("minecraft:".length()) : command;
    }

    /** Finds the parsed node containing {@code cursor}, or else the last one starting before it. */
    public static Target target(CommandContextBuilder<?> context, int cursor) {
        Target result = null;
        for (CommandContextBuilder<?> current = context; current != null; current = current.getChild()) {
            // The root name is reset for each context; when a context's root is not a literal, the
            // first literal node parsed in that context becomes the root.
            String root = current.getRootNode() instanceof LiteralCommandNode<?> literal ? literal.getLiteral() : null;
            for (ParsedCommandNode<?> parsed : current.getNodes()) {
                // Relies on nodes being listed in text order, so every later node also starts
                // after the cursor.
                if (parsed.getRange().getStart() > cursor) break;
                if (root == null && parsed.getNode() instanceof LiteralCommandNode<?>) root = parsed.getNode().getName();
                if (root != null) {
                    result = new Target(root, parsed.getNode().getName(), parsed.getNode(), parsed.getRange());
                    // Returns at the first node whose half-open range holds the cursor; for
                    // "locate structure" with the cursor at 6, neither [0,6) nor [7,16) holds it,
                    // so the loop goes on and "locate" stays the result.
                    if (parsed.getRange().getStart() <= cursor && cursor < parsed.getRange().getEnd()) return result;
                }
            }
        }
        // Null when no node under a literal root starts at or before the cursor.
        return result;
    }

    /** Names of the parsed node path at {@code cursor}. */
    public static List<String> path(CommandContextBuilder<?> context, int cursor) {
        return nodes(context, cursor).stream().map(CommandNode::getName).toList();
    }

    /** Parsed node path up to {@code cursor}, starting with the literal root of the last context begun before it. */
    public static <S> List<CommandNode<S>> nodes(CommandContextBuilder<S> context, int cursor) {
        List<CommandNode<S>> path = new ArrayList<>();
        for (CommandContextBuilder<S> current = context; current != null; current = current.getChild()) {
            // A child context begun at or before the cursor discards the path built so far, so the
            // path describes the innermost such context.
            if (current.getRange().getStart() <= cursor) {
                path.clear();
                // A non-literal root, such as the dispatcher's root, is left out, so the path then
                // starts with the first parsed node.
                if (current.getRootNode() instanceof LiteralCommandNode<S>) path.add(current.getRootNode());
            }
            for (ParsedCommandNode<S> node : current.getNodes()) {
                if (node.getRange().getStart() <= cursor) path.add(node.getNode());
            }
        }
        return path;
    }

    /** Registry kind of identifier arguments, derived from the command path. */
    public static String identifierKind(CommandContextBuilder<?> context, int cursor) {
        List<String> path = path(context, cursor);
        if (path.isEmpty()) return null;
        // For "minecraft:locate biome", the path ["minecraft:locate", "biome"] yields "biome";
        // "locate" alone yields null, because the second name is required.
        return switch (canonicalRoot(path.get(0))) {
            case "locate" -> path.size() > 1 ? switch (path.get(1)) {
                case "structure", "biome", "poi" -> path.get(1);
                default -> null;
            } : null;
            case "place" -> path.size() > 1 ? switch (path.get(1)) {
                case "feature" -> "configured_feature";
                case "structure" -> "structure";
                default -> null;
            } : null;
            // These roots choose a kind without looking at any later nodes.
            case "fillbiome", "locatebiome" -> "biome";
            case "placefeature" -> "configured_feature";
            case "posteffect" -> "post_effect";
            case "effect" -> "effect";
            case "enchant" -> "enchantment";
            default -> null;
        };
    }

    /** Whether {@code name} is the identifier argument for {@code kind}. */
    public static boolean isIdentifierArgument(String kind, String name) {
        // A null kind throws NullPointerException in a string switch, and identifierKind can
        // return null, so callers must check for it first.
        return switch (kind) {
            case "structure", "poi" -> name.equals(kind);
            case "biome" -> name.equals("biome") || name.equals("filter");
            case "configured_feature" -> name.equals("feature");
            case "post_effect" -> name.equals("posteffect");
            case "effect" -> name.equals("effect");
            case "enchantment" -> name.equals("enchantment");
            default -> false;
        };
    }
}
