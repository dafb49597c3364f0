// Stand-in for Minecraft's ArgumentTypeInfo: how an argument type is described to clients.
package net.minecraft.commands.synchronization;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.ArgumentType;

public interface ArgumentTypeInfo<A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> {
    void serializeToJson(T template, JsonObject json);

    T unpack(A argument);

    interface Template<A extends ArgumentType<?>> { }
}
