// Stand-in for Minecraft's BuiltInRegistries: the game's static registries, themselves listed in REGISTRY.
package net.minecraft.core.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> ROOT = new MappedRegistry<>(key("root"));
    public static final Registry<? extends Registry<?>> REGISTRY = ROOT;
    /**
     * Only these few registries exist, and they start empty, with none of the game's own entries
     * registered.
     */
    public static final Registry<Item> ITEM = registry("item");
    public static final Registry<Block> BLOCK = registry("block");
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry("entity_type");
    public static final Registry<Attribute> ATTRIBUTE = registry("attribute");
    public static final Registry<MobEffect> MOB_EFFECT = registry("mob_effect");
    public static final Registry<Potion> POTION = registry("potion");
    public static final Registry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPE = registry("command_argument_type");

    private BuiltInRegistries() { }

    private static <T> Registry<T> registry(String name) {
        MappedRegistry<T> registry = new MappedRegistry<>(key(name));
        ROOT.register(registry.key().location(), registry);
        return registry;
    }

    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name)); }
}
