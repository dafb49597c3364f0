/*
 * Turns identifiers in commands and server feedback into translated, styled display names. A kind
 * such as item, biome or structure comes from the argument parser, the registry or the caller, and
 * maps to a registry id. nameOnly finds a name through tag names, registry translations in the
 * language files, platform names and native keys, with a fallback for structure variants. display
 * adds collision qualifiers, the configured style and an optional identifier hover, and feedback
 * applies this recursively to server messages.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import com.mojang.brigadier.tree.CommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.help.ArgumentDocumentation;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Converts just this tool's canonical identifiers into Minecraft-rendered names. */
public final class IdentifierNames {
    /**
     * Feedback keys whose first argument is a raw identifier, mapped to the kind used to name it;
     * other messages only have their component arguments rewritten.
     */
    private static final Map<String, String> FEEDBACK = Map.ofEntries(
            Map.entry("commands.locate.success", "structure"),
            Map.entry("commands.locatebiome.success", "biome"),
            Map.entry("commands.placefeature.success", "configured_feature"),
            Map.entry("commands.locate.biome.success", "biome"),
            Map.entry("commands.locate.structure.success", "structure"),
            Map.entry("commands.locate.poi.success", "poi"),
            Map.entry("commands.locate.biome.not_found", "biome"),
            Map.entry("commands.locate.structure.not_found", "structure"),
            Map.entry("commands.locate.poi.not_found", "poi"),
            Map.entry("commands.locate.structure.invalid", "structure"),
            Map.entry("commands.place.feature.success", "configured_feature"),
            Map.entry("commands.place.structure.success", "structure"));

    private IdentifierNames() {
    }

    /**
     * The parser sets the kind first and a known registry then overrides it: a
     * minecraft:item_stack parser with no registry gives item, while a node whose registry is
     * minecraft:worldgen/biome gives biome whatever its parser.
     */
    public static Component display(CommandNode<?> node, String fallbackKind, String raw) {
        String parser = ArgumentDocumentation.parser(node);
        String kind = switch (parser == null ? "" : parser) {
            case "minecraft:item_stack", "minecraft:item_predicate" -> "item";
            case "minecraft:block_state", "minecraft:block_predicate" -> "block";
            case "minecraft:function" -> "function";
            default -> fallbackKind;
        };
        String registry = ArgumentDocumentation.registry(node);
        kind = switch (registry == null ? "" : registry) {
            case "minecraft:item" -> "item";
            case "minecraft:block" -> "block";
            case "minecraft:entity_type" -> "entity";
            case "minecraft:attribute" -> "attribute";
            case "minecraft:mob_effect" -> "effect";
            case "minecraft:enchantment" -> "enchantment";
            case "minecraft:worldgen/biome" -> "biome";
            case "minecraft:worldgen/structure", "minecraft:worldgen/structure_feature", "minecraft:worldgen/configured_structure_feature" -> "structure";
            case "minecraft:worldgen/configured_feature" -> "configured_feature";
            case "minecraft:point_of_interest_type" -> "poi";
            default -> kind;
        };
        // Without a kind, only tags of a known registry can still be named.
        return kind == null && (!raw.startsWith("#") || registry == null) ? null : display(kind, registry == null ? registry(kind) : registry, raw);
    }

    /**
     * Names a raw identifier when only its kind is known, deriving the registry from that kind.
     */
    public static Component display(String kind, String raw) {
        return display(kind, registry(kind), raw);
    }

    /**
     * Maps a kind back to its registry id: effect gives minecraft:mob_effect, an unlisted kind
     * such as item gives minecraft:item, and a null kind gives null.
     */
    public static String registry(String kind) {
        if (kind == null) {
            return null;
        }
        if (kind.equals("structure")) {
            return "minecraft:worldgen/structure";
        }
        String local = switch (kind) {
            case "biome" -> "worldgen/biome";
            case "configured_feature" -> "worldgen/configured_feature";
            case "poi" -> "point_of_interest_type";
            case "entity" -> "entity_type";
            case "effect" -> "mob_effect";
            case "painting" -> "painting_variant";
            // Other kinds match their registry paths.
            default -> kind;
        };
        return "minecraft:" + local;
    }

    public static String literalKind(String path, String literal) {
        // No literal is resolved as a registry identifier.
        return null;
    }

    /**
     * Renders an identifier of the given registry; data component types use their own
     * translation keys.
     */
    public static Component displayRegistry(String registry, String raw) {
        // Component types are qualified against other component names, with componentName used for
        // every candidate id.
        if (registry.equals("minecraft:data_component_type"))
            return IdentifierCollisions.qualify(registry, raw, componentName(raw), IdentifierNames::componentName);
        return display(registryKind(registry), registry, raw);
    }

    /**
     * Feeds the resolved name to IdentifierCollisions, so registries the client cannot index still
     * learn which names collide.
     */
    public static void observeRegistry(String registry, String raw) {
        IdentifierCollisions.observe(registry, raw, registry.equals("minecraft:data_component_type") ? componentName(raw) : nameOnly(registryKind(registry), registry, raw));
    }

    /**
     * The reverse of registry(kind) for the listed ids; several structure registry ids share the
     * structure kind.
     */
    private static String registryKind(String registry) {
        return switch (registry) {
            case "minecraft:item" -> "item";
            case "minecraft:block" -> "block";
            case "minecraft:entity_type" -> "entity";
            case "minecraft:attribute" -> "attribute";
            case "minecraft:mob_effect" -> "effect";
            case "minecraft:enchantment" -> "enchantment";
            case "minecraft:worldgen/biome" -> "biome";
            case "minecraft:worldgen/structure", "minecraft:worldgen/structure_feature", "minecraft:worldgen/configured_structure_feature" -> "structure";
            case "minecraft:worldgen/configured_feature" -> "configured_feature";
            case "minecraft:point_of_interest_type" -> "poi";
            case "minecraft:painting_variant" -> "painting";
            // Unlisted registries use their path with slashes turned into dots, so
            // minecraft:worldgen/noise gives worldgen.noise.
            default -> registry.substring(registry.indexOf(':') + 1).replace('/', '.');
        };
    }

    /**
     * A leading ! is dropped first. The key
     * command_translation.registry.minecraft:data_component_type.<id>.name wins over
     * command_translation.name.component.<id>, and null means neither exists.
     */
    private static Component componentName(String raw) {
        String id = ClientPlatform.identifierId(raw.startsWith("!") ? raw.substring(1) : raw);
        String name = id == null ? null : CommandLanguage.PREFIX + "registry.minecraft:data_component_type." + id + ".name";
        if (name != null && CommandLanguage.present(name) != null) {
            return NamespaceNames.identifier(id, MinecraftText.translatable(name));
        }
        String key = id == null ? null : CommandLanguage.PREFIX + "name.component." + id;
        return key != null && CommandLanguage.present(key) != null ? NamespaceNames.identifier(id, MinecraftText.translatable(key)) : null;
    }

    /**
     * A tag shown with a member, such as #minecraft:logs (minecraft:oak_log), is named part by
     * part, and a part without a name keeps its raw text; null results only when neither part is
     * named.
     */
    private static Component display(String kind, String registry, String raw) {
        int memberStart = raw.indexOf(" (");
        if (raw.startsWith("#") && memberStart > 0 && raw.endsWith(")")) {
            String tagId = raw.substring(0, memberStart);
            String memberId = raw.substring(memberStart + 2, raw.length() - 1);
            Component tagName = display(kind, registry, tagId);
            Component memberName = kind == null ? null : display(kind, registry, memberId);
            if (tagName == null && memberName == null) return null;
            return MinecraftText.empty()
                    .append(tagName == null ? MinecraftText.literal(tagId) : tagName).append(" (")
                    .append(memberName == null ? MinecraftText.literal(memberId) : memberName)
                    .append(")");
        }
        boolean tag = raw.startsWith("#");
        Component name = nameOnly(kind, registry, raw);
        if (name == null) return null;
        // Collision checks name every other id of the registry the same way, through nameOnly.
        name = IdentifierCollisions.qualify(registry, raw, name, candidate -> nameOnly(kind, registry, candidate));
        // Tags and plain identifiers take separate style settings from the client config.
        ClientConfig.TextStyle settings = tag ? ClientConfig.current().tagStyle : ClientConfig.current().identifierStyle;
        MutableComponent result = name.copy().setStyle(settings.style());
        // The hover shows the id from ClientPlatform.identifierId, with # put back for tags.
        String id = ClientPlatform.identifierId(tag ? raw.substring(1) : raw);
        return settings.showIdentifierOnHover
                ? ClientPlatform.withIdentifierHover(result, (tag ? "#" : "") + id)
                : result;
    }

    /**
     * Resolves a bare name with no style, qualifier or hover, and returns null when nothing
     * matches. Tags go to TagNames. For plain identifiers,
     * command_translation.registry.<registry>.<id>.name beats the platform name, and the native
     * key from ClientPlatform.identifierKey is tried only when both are missing.
     */
    private static Component nameOnly(String kind, String registry, String raw) {
        boolean tag = raw.startsWith("#");
        Component name = tag ? TagNames.nameOnly(registry, raw) : ClientPlatform.identifierName(kind, raw);
        // A registry translation from the language files overrides the platform name.
        if (!tag) {
            String id = ClientPlatform.identifierId(raw);
            String key = id == null || registry == null
                    ? null
                    : CommandLanguage.PREFIX + "registry." + registry + "." + id + ".name";
            if (key != null && CommandLanguage.present(key) != null)
                name = MinecraftText.translatable(key);
        }
        if (!tag && name == null) {
            String key = ClientPlatform.identifierKey(kind, raw);
            if (key == null) return null;
            // Painting names are read from the key with .title appended.
            if (kind.equals("painting")) key += ".title";
            // Tropical fish patterns reuse the entity's type keys:
            // tropical_fish_pattern.minecraft.kob becomes entity.minecraft.tropical_fish.type.kob.
            if (kind.equals("tropical_fish_pattern")
                    && key.startsWith("tropical_fish_pattern.minecraft.")) {
                key = "entity.minecraft.tropical_fish.type." + key.substring("tropical_fish_pattern.minecraft.".length());
            }
            String translation = translationKey(key);
            if (translation != null) {
                String indirect = CommandLanguage.present(translation);
                // For a point of interest, a translation that is itself an existing key is
                // followed one more step, so its text can point at another entry's name.
                name = kind.equals("poi") && indirect != null
                        && CommandLanguage.present(indirect) != null
                        ? MinecraftText.translatable(indirect)
                        : MinecraftText.translatable(translation);
            } else {
                // A key with no translation falls back to a structure variant name, which is null
                // for every other kind.
                name = structureVariant(kind, key);
            }
        }
        if (name == null) return null;
        if (!tag) {
            // Plain names go through NamespaceNames with the raw identifier; tag names are
            // returned as TagNames produced them.
            name = NamespaceNames.identifier(raw, name);
        }
        return name;
    }

    /**
     * Empties the collision caches so names are counted again on next use.
     */
    public static void clearNameIndex() {
        IdentifierCollisions.clear();
    }

    /** Names a structure variant as its base structure plus the variant's biome or dimension. */
    private static Component structureVariant(String kind, String key) {
        if (!kind.equals("structure") || !key.startsWith("structure.minecraft.")) {
            return null;
        }
        String id = key.substring("structure.minecraft.".length());
        // The variant may be written as a suffix or a prefix of the base structure id.
        for (String base : new String[]{"mineshaft", "ocean_ruin", "ruined_portal", "shipwreck", "village"}) {
            String variant;
            // Id village_snowy gives base village and variant snowy, which maps to biome
            // snowy_plains; ocean_ruin_cold gives variant cold and biome cold_ocean.
            if (id.startsWith(base + "_")) {
                variant = id.substring(base.length() + 1);
            } else if (id.endsWith("_" + base)) {
                // The prefix form works the same way, so an id such as snowy_village also yields
                // snowy.
                variant = id.substring(0, id.length() - base.length() - 1);
            } else {
                continue;
            }
            String baseName = translationKey("structure.minecraft." + base);
            String biome = switch (variant) {
                case "cold", "warm" -> variant + "_ocean";
                case "mesa" -> "badlands";
                case "beached" -> "beach";
                case "snowy" -> "snowy_plains";
                // Other variants, such as desert or plains, are used as biome names unchanged.
                default -> variant;
            };
            String variantName = translationKey("biome.minecraft." + biome);
            // The nether variant is named after the dimension rather than a biome.
            if (variant.equals("nether")) {
                variantName = translationKey("dimension.minecraft.nether");
            }
            if (variant.equals("mountain")) {
                // The mountain variant uses the plural biomes key.
                variantName = translationKey("biomes.minecraft.mountains");
            }
            // Both names must resolve; otherwise the next base is tried, and null follows the last
            // one.
            if (baseName != null && variantName != null) {
                return MinecraftText.translatable(
                        CommandLanguage.PREFIX + "identifier.variant",
                        MinecraftText.translatable(baseName),
                        MinecraftText.translatable(variantName));
            }
        }
        return null;
    }

    /**
     * Accepts the native key when the language has it, else the same key under
     * command_translation., and returns null when neither exists.
     */
    private static String translationKey(String key) {
        if (CommandLanguage.present(key) != null) {
            return key;
        }
        String localized = CommandLanguage.PREFIX + key;
        return CommandLanguage.present(localized) != null ? localized : null;
    }

    /**
     * Rewrites a server message so identifiers in known feedback get display names; the message
     * comes back untouched when the tool or identifier translation is switched off.
     */
    public static Component feedback(Component message) {
        ClientConfig settings = ClientConfig.current();
        if (!settings.enabled || !settings.identifierTranslation) {
            return message;
        }
        TranslationContent contents = MinecraftText.translation(message);
        MutableComponent result;
        if (contents != null) {
            // The arguments are cloned so substituting names leaves the original message's array
            // unchanged.
            Object[] args = contents.args().clone();
            String kind = FEEDBACK.get(contents.key());
            for (int i = 0; i < args.length; i++) {
                // Only a String first argument of a FEEDBACK key is named; Component arguments at
                // any position are rewritten recursively.
                if (i == 0 && kind != null && args[i] instanceof String id) {
                    Component name = display(kind, id);
                    if (name != null) {
                        // For commands.locate.biome.success with argument minecraft:plains, the
                        // result is the biome name followed by (minecraft:plains); a name that
                        // already ends with that text, as after a collision qualifier, gets
                        // nothing added.
                        args[i] = name.getString().endsWith("(" + id + ")")
                                ? name
                                : MinecraftText.empty().append(name).append("(" + id + ")");
                    }
                } else if (args[i] instanceof Component component) {
                    args[i] = feedback(component);
                }
            }
            result = MinecraftText.rebuild(contents, args).setStyle(message.getStyle());
        } else {
            // A message that is not a translation is copied with its siblings cleared, because
            // each sibling is appended again below after its own rewrite; keeping them would
            // duplicate the text.
            result = message.copy();
            result.getSiblings().clear();
        }
        message.getSiblings().forEach(sibling -> result.append(feedback(sibling)));
        return result;
    }
}
