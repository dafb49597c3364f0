// Stand-in for Minecraft's Bootstrap: fills the built-in registries with a few of the game's entries, once.
package net.minecraft.server;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameModeArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() { }

    /**
     * Registers only the entries listed below, unlike Minecraft's bootstrap, which fills every
     * built-in registry with all vanilla content and freezes them.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : List.of("stone", "cobblestone", "oak_planks", "diamond_ore")) block(name);
        block("grass_block", BooleanProperty.create("snowy"));
        block("oak_log", EnumProperty.create("axis", Direction.Axis.class));
        for (String name : List.of("diamond", "iron_ingot", "stick", "apple", "bread", "golden_apple", "diamond_sword", "iron_sword", "bow", "arrow"))
            Items.register(name, name.endsWith("_sword") ? new Item(mainHand(name.startsWith("diamond") ? 7 : 6, 1.6)) : new Item());

        // Only a subset of the vanilla attributes, each with its vanilla default; Minecraft also
        // registers others, such as gravity and the interaction range attributes.
        Object[] attributes = {"max_health", 20, "movement_speed", 0.7, "attack_damage", 2, "attack_knockback", 0, "attack_speed", 4, "armor", 0,
            "armor_toughness", 0, "knockback_resistance", 0, "follow_range", 32, "scale", 1, "luck", 0};
        for (int i = 0; i < attributes.length; i += 2) Registry.register(BuiltInRegistries.ATTRIBUTE, id((String) attributes[i]),
                new Attribute("attribute.name." + attributes[i], ((Number) attributes[i + 1]).doubleValue()));
        living("zombie", 20, 0.23, "follow_range", 35, "attack_damage", 3, "armor", 2);
        living("skeleton", 20, 0.25, "follow_range", 16);
        living("creeper", 20, 0.25, "follow_range", 16);
        living("pig", 10, 0.25, "follow_range", 16);
        living("cow", 10, 0.2, "follow_range", 16);
        living("villager", 20, 0.5, "follow_range", 48);
        living("player", 20, 0.1, "attack_damage", 1, "attack_speed", 4, "luck", 0);
        for (String name : List.of("item", "arrow")) Registry.register(BuiltInRegistries.ENTITY_TYPE, id(name), new EntityType<>());

        for (String name : List.of("speed", "slowness", "haste", "strength", "instant_health", "jump_boost", "regeneration", "fire_resistance",
                "invisibility", "night_vision", "poison")) Registry.register(BuiltInRegistries.MOB_EFFECT, id(name), new MobEffect());
        for (String name : List.of("water", "swiftness", "long_swiftness", "strong_swiftness", "regeneration", "long_regeneration",
                "night_vision", "long_night_vision", "healing", "strong_healing"))
            Registry.register(BuiltInRegistries.POTION, id(name), new Potion(name.replaceFirst("^(long|strong)_", "")));

        ArgumentTypeInfos.register("brigadier:bool", BoolArgumentType.class, (argument, json) -> { });
        ArgumentTypeInfos.register("brigadier:integer", IntegerArgumentType.class, (argument, json) -> {
            if (argument.getMinimum() != Integer.MIN_VALUE) json.addProperty("min", argument.getMinimum());
            if (argument.getMaximum() != Integer.MAX_VALUE) json.addProperty("max", argument.getMaximum());
        });
        ArgumentTypeInfos.register("brigadier:string", StringArgumentType.class,
                (argument, json) -> json.addProperty("type", argument.toString().startsWith("greedy") ? "greedy" : "word"));
        ArgumentTypeInfos.register("minecraft:entity", EntityArgument.class, (argument, json) -> {
            // Always "multiple", where Minecraft writes "single" for single-target entity
            // arguments.
            json.addProperty("amount", "multiple");
            json.addProperty("type", argument.playersOnly() ? "players" : "entities");
        });
        ArgumentTypeInfos.register("minecraft:gamemode", GameModeArgument.class, (argument, json) -> { });
        ArgumentTypeInfos.register("minecraft:item_stack", ItemArgument.class, (argument, json) -> { });
        ArgumentTypeInfos.<ResourceArgument<?>>register("minecraft:resource", generic(ResourceArgument.class),
                (argument, json) -> json.addProperty("registry", argument.registryKey().location().toString()));
        ArgumentTypeInfos.<ResourceOrTagKeyArgument<?>>register("minecraft:resource_or_tag_key", generic(ResourceOrTagKeyArgument.class),
                (argument, json) -> json.addProperty("registry", argument.registryKey().location().toString()));
    }

    private static ResourceLocation id(String name) { return ResourceLocation.withDefaultNamespace(name); }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> generic(Class<?> type) { return (Class<T>) type; }

    // A weapon's tooltip lines below its name, as the game shows its attributes in the main hand.
    private static List<Component> mainHand(int damage, double speed) {
        return List.of(Component.empty(), Component.translatable("item.modifiers.mainhand"),
                Component.literal(" " + damage + " ").append(Component.translatable("attribute.name.attack_damage")),
                Component.literal(" " + speed + " ").append(Component.translatable("attribute.name.attack_speed")));
    }

    // A block with its item, named like the block.
    private static void block(String name, Property<?>... properties) {
        Block block = Registry.register(BuiltInRegistries.BLOCK, id(name), new Block(properties));
        Items.register(name, new BlockItem(block));
    }

    // A living entity type with the attributes every living entity has, then the given name/value pairs.
    private static void living(String name, double health, double speed, Object... more) {
        EntityType<LivingEntity> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, id(name), new EntityType<>());
        AttributeSupplier supplier = new AttributeSupplier().add(attribute("max_health"), health).add(attribute("movement_speed"), speed)
                .add(attribute("armor"), 0).add(attribute("armor_toughness"), 0).add(attribute("knockback_resistance"), 0).add(attribute("scale"), 1);
        for (int i = 0; i < more.length; i += 2) supplier.add(attribute((String) more[i]), ((Number) more[i + 1]).doubleValue());
        DefaultAttributes.put(type, supplier);
    }

    private static Holder<Attribute> attribute(String name) { return BuiltInRegistries.ATTRIBUTE.get(id(name)).orElseThrow(); }
}
