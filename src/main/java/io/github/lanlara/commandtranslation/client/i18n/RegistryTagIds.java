/*
 * Lists every tag of a registry as text, its key's location prefixed with #, such as
 * #minecraft:logs.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import java.util.stream.Stream;

import net.minecraft.core.Registry;

public final class RegistryTagIds {
    private RegistryTagIds() {
    }

    public static Stream<String> ids(Registry<?> registry) {
        return registry.getTags().map(set -> "#" + set.key().location());
    }
}
