/*
 * Converts between raw identifier strings, registry entries and display text on behalf of
 * ClientPlatform. Raw text is parsed with IdentifierAccess; when parsing fails, each method
 * returns null instead of throwing. Names for five kinds of identifier come from the game's fixed
 * registries, and every other kind is passed to RegistryValueNames. Block property values are
 * taken from the block's state definition and packed into one sorted string.
 */
package io.github.lanlara.commandtranslation.client;

import io.github.lanlara.commandtranslation.client.i18n.CommandRegistries;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierAccess;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierHover;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.RegistryTagIds;
import io.github.lanlara.commandtranslation.client.i18n.RegistryValueNames;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class IdentifierPlatform {
    private IdentifierPlatform() {
    }

    public static String registryId(ResourceKey<?> key) {
        return IdentifierAccess.registryId(key);
    }

    /**
     * When tags is true, tag ids come from RegistryTagIds; otherwise each plain entry key is
     * turned into a string.
     */
    public static List<String> ids(Registry<?> registry, boolean tags) {
        return tags
                ? RegistryTagIds.ids(registry).toList()
                : registry.keySet().stream().map(Object::toString).toList();
    }

    /**
     * Builds a dotted key by joining kind, namespace and path, with each slash in the path turned
     * into a dot. For example, kind "item" with namespace minecraft and path "a/b" gives
     * "item.minecraft.a.b".
     */
    public static String key(String kind, String raw) {
        ResourceLocation identifier = IdentifierAccess.tryParse(raw);
        if (identifier == null)
            return null;
        return kind + "." + identifier.getNamespace() + "." + identifier.getPath().replace('/', '.');
    }

    /**
     * Returns null when the text is not an identifier or the registry has no such entry.
     */
    public static Component name(String kind, String raw) {
        ResourceLocation identifier = IdentifierAccess.read(raw);
        if (identifier == null)
            return null;
        return switch (kind) {
            // An item's name is taken from a fresh stack, so the hover name is the default one
            // with no custom name applied.
            case "item" -> CommandRegistries.ITEM.getOptional(identifier)
                    .map(ItemStack::new)
                    .map(ItemStack::getHoverName)
                    .orElse(null);
            case "block" -> CommandRegistries.BLOCK.getOptional(identifier)
                    .map(Block::getName)
                    .orElse(null);
            case "entity" -> CommandRegistries.ENTITY_TYPE.getOptional(identifier)
                    .map(value -> value.getDescription())
                    .orElse(null);
            case "attribute" -> CommandRegistries.ATTRIBUTE.getOptional(identifier)
                    .map(value -> MinecraftText.translatable(value.getDescriptionId()))
                    .orElse(null);
            case "effect" -> CommandRegistries.MOB_EFFECT.getOptional(identifier)
                    .map(value -> value.getDisplayName())
                    .orElse(null);
            // Any kind not matched above is resolved through RegistryValueNames by kind.
            default -> RegistryValueNames.name(kind, identifier);
        };
    }

    public static String id(String raw) {
        ResourceLocation identifier = IdentifierAccess.read(raw);
        return identifier == null ? null : identifier.toString();
    }

    /**
     * Returns null when the identifier is unreadable, the block is unknown or the block has no
     * property with that name.
     */
    public static String blockPropertyValues(String raw, String property) {
        ResourceLocation identifier = IdentifierAccess.read(raw);
        if (identifier == null)
            return null;
        return CommandRegistries.BLOCK.getOptional(identifier)
                .map(block -> block.getStateDefinition().getProperty(property))
                .map(IdentifierPlatform::propertyValues)
                .orElse(null);
    }

    /**
     * Value names are sorted as strings and joined with underscores, so a boolean property gives
     * "false_true" whatever order its values are stored in.
     */
    private static <T extends Comparable<T>> String propertyValues(Property<T> property) {
        return property.getPossibleValues().stream()
                .map(property::getName)
                .sorted()
                .collect(Collectors.joining("_"));
    }

    public static MutableComponent hover(MutableComponent component, String id) {
        // Keeps the component's existing style and adds a hover event that shows the raw id as
        // literal text.
        return component.withStyle(style -> style.withHoverEvent(IdentifierHover.text(MinecraftText.literal(id))));
    }
}
