/*
 * Looks up a command argument type descriptor's key in the built-in registry as text.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.registries.BuiltInRegistries;

final class ArgumentParserRegistry {
    private ArgumentParserRegistry() {
    }

    static String id(ArgumentTypeInfo<?, ?> type) {
        // The registry key prints in namespace:path form.
        return BuiltInRegistries.COMMAND_ARGUMENT_TYPE.getKey(type).toString();
    }
}
