/*
 * Gives command code shared handles to the built-in registries, a stream of the registries
 * supplied by ServerRegistries, and a way to turn any registry into its identifier text.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class CommandRegistries {
    public static final Registry<Item> ITEM = BuiltInRegistries.ITEM;
    public static final Registry<Block> BLOCK = BuiltInRegistries.BLOCK;
    public static final Registry<EntityType<?>> ENTITY_TYPE = BuiltInRegistries.ENTITY_TYPE;
    public static final Registry<Attribute> ATTRIBUTE = BuiltInRegistries.ATTRIBUTE;
    public static final Registry<MobEffect> MOB_EFFECT = BuiltInRegistries.MOB_EFFECT;
    public static final Registry<? extends Registry<?>> REGISTRY = BuiltInRegistries.REGISTRY;

    private CommandRegistries() {
    }

    /**
     * These come from ServerRegistries, separate from the fixed built-in constants above.
     */
    public static Stream<Registry<?>> serverRegistries() {
        return ServerRegistries.stream();
    }

    /**
     * Formats the registry's own key, for example the key of the item registry, as identifier text
     * through ClientPlatform.
     */
    public static String id(Registry<?> registry) {
        return ClientPlatform.registryId(registry.key());
    }
}
