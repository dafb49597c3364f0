/*
 * Describes a Brigadier argument for help output: its registry parser id, and its settings as JSON
 * written by the argument type's template. Unrecognized argument classes yield null or an empty
 * object.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;

public final class ArgumentTypeMetadata {
    private ArgumentTypeMetadata() {
    }

    public static String parser(ArgumentType<?> argument) {
        if (!ArgumentTypeInfos.isClassRecognized(argument.getClass())) {
            return null;
        }
        return ArgumentParserRegistry.id(ArgumentTypeInfos.byClass(argument));
    }

    public static <A extends ArgumentType<?>> JsonObject properties(A argument) {
        if (!ArgumentTypeInfos.isClassRecognized(argument.getClass())) {
            return new JsonObject();
        }
        return properties(ArgumentTypeInfos.byClass(argument), argument);
    }

    /**
     * The shared type variables let the template from unpack feed serializeToJson without casts.
     */
    private static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> JsonObject properties(ArgumentTypeInfo<A, T> type, A argument) {
        JsonObject properties = new JsonObject();
        // unpack captures the argument's settings, and serializeToJson adds them to the object.
        type.serializeToJson(type.unpack(argument), properties);
        return properties;
    }
}
