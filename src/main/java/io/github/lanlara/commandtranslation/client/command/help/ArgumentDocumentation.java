/*
 * Builds help details for Brigadier command nodes: numeric bounds as a translatable component, the
 * parser id, a registry name, the raw argument properties and translation keys for literal values.
 * Each node-level method first checks that the node is an ArgumentCommandNode and otherwise
 * returns null or an empty JsonObject, then works on the node's ArgumentType. Parser ids and
 * properties come from ArgumentTypeMetadata, and the parser id is then built into
 * command_translation.help keys that are looked up through CommandLanguage.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import net.minecraft.network.chat.Component;

public final class ArgumentDocumentation {
    private ArgumentDocumentation() {
    }

    public static Component bounds(CommandNode<?> node) {
        if (node instanceof ArgumentCommandNode<?, ?> argument) {
            return bounds(argument.getType());
        }
        return null;
    }

    public static String parser(CommandNode<?> node) {
        return node instanceof ArgumentCommandNode<?, ?> argument ? parser(argument.getType()) : null;
    }

    /**
     * A "registry" entry in the argument's properties wins; otherwise the parser id is built into
     * a per-parser key and the lookup's result is returned, which may be null.
     */
    public static String registry(CommandNode<?> node) {
        JsonObject properties = properties(node);
        if (properties.has("registry")) {
            return properties.get("registry").getAsString();
        }
        String parser = parser(node);
        return parser == null ? null
                : CommandLanguage.present("command_translation.help.argument.type." + parser + ".registry");
    }

    /**
     * Literal nodes get a fresh empty object, so callers can call has and get without a null
     * check.
     */
    public static JsonObject properties(CommandNode<?> node) {
        return node instanceof ArgumentCommandNode<?, ?> argument
                ? ArgumentTypeMetadata.properties(argument.getType())
                : new JsonObject();
    }

    /**
     * Returns the key itself rather than its text, and only when CommandLanguage.present gives a
     * non-null result for it; boolean arguments never get a key.
     */
    static String valueKey(CommandNode<?> node, String value) {
        if (node instanceof ArgumentCommandNode<?, ?> argument) {
            String parser = parser(argument.getType());
            if (parser == null || parser.equals("brigadier:bool")) return null;
            String key = "command_translation.help.value.type." + parser + "." + value;
            return CommandLanguage.present(key) == null ? null : key;
        }
        return null;
    }

    public static String parser(ArgumentType<?> type) {
        return ArgumentTypeMetadata.parser(type);
    }

    // The type's extreme values stand for an unbounded side and are left out.
    private static Component bounds(ArgumentType<?> type) {
        // Example: minimum 0 with the default maximum Integer.MAX_VALUE becomes range("0", null),
        // which gives the minimum-only message.
        if (type instanceof IntegerArgumentType integerType) {
            return range(
                    integerType.getMinimum() == Integer.MIN_VALUE ? null : Integer.toString(integerType.getMinimum()),
                    integerType.getMaximum() == Integer.MAX_VALUE ? null : Integer.toString(integerType.getMaximum())
            );
        }
        // The lower sentinel is -Float.MAX_VALUE; Float.MIN_VALUE is the smallest positive float,
        // so it would not match here.
        if (type instanceof FloatArgumentType floatType) {
            return range(
                    floatType.getMinimum() == -Float.MAX_VALUE ? null : Float.toString(floatType.getMinimum()),
                    floatType.getMaximum() == Float.MAX_VALUE ? null : Float.toString(floatType.getMaximum())
            );
        }
        if (type instanceof DoubleArgumentType doubleType) {
            return range(
                    doubleType.getMinimum() == -Double.MAX_VALUE ? null : Double.toString(doubleType.getMinimum()),
                    doubleType.getMaximum() == Double.MAX_VALUE ? null : Double.toString(doubleType.getMaximum())
            );
        }
        return null;
    }

    /**
     * A null side means that side is unbounded; when both sides are null the result is null, so
     * callers must handle an argument with no shown bounds.
     */
    private static Component range(String minimum, String maximum) {
        if (minimum != null && maximum != null)
            return MinecraftText.translatable("command_translation.help.range.between", minimum, maximum);
        if (minimum != null) return MinecraftText.translatable("command_translation.help.range.minimum", minimum);
        if (maximum != null) return MinecraftText.translatable("command_translation.help.range.maximum", maximum);
        return null;
    }
}
