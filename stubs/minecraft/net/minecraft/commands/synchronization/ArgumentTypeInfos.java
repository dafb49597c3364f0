// Stand-in for Minecraft's ArgumentTypeInfos: argument type classes with their parser ids and JSON properties.
package net.minecraft.commands.synchronization;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new ConcurrentHashMap<>();

    // Registers a parser id such as minecraft:resource; properties writes an argument's JSON properties.
    public static <A extends ArgumentType<?>> void register(String id, Class<A> type, BiConsumer<A, JsonObject> properties) {
        Info<A> info = new Info<>(properties);
        Registry.register(BuiltInRegistries.COMMAND_ARGUMENT_TYPE, ResourceLocation.parse(id), info);
        BY_CLASS.put(type, info);
    }

    public static boolean isClassRecognized(Class<?> type) { return BY_CLASS.containsKey(type); }

    @SuppressWarnings("unchecked")
    public static <A extends ArgumentType<?>> ArgumentTypeInfo<A, ?> byClass(A argument) {
        ArgumentTypeInfo<?, ?> info = BY_CLASS.get(argument.getClass());
        if (info == null) throw new IllegalArgumentException("Unrecognized argument type " + argument.getClass());
        return (ArgumentTypeInfo<A, ?>) info;
    }

    /**
     * Info only writes an argument's JSON properties through the given consumer; Minecraft's
     * ArgumentTypeInfo also writes templates to the network and reads them back, which this stub
     * does not do.
     */
    private record Info<A extends ArgumentType<?>>(BiConsumer<A, JsonObject> properties) implements ArgumentTypeInfo<A, Unpacked<A>> {
        @Override
        public void serializeToJson(Unpacked<A> template, JsonObject json) { properties.accept(template.argument(), json); }

        @Override
        public Unpacked<A> unpack(A argument) { return new Unpacked<>(argument); }
    }

    private record Unpacked<A extends ArgumentType<?>>(A argument) implements ArgumentTypeInfo.Template<A> { }
}
