/*
 * Builds the hover tooltip Component for the argument under the cursor in a Brigadier command. It
 * chooses among selector, item component, block state, selector option, NBT compound, coordinate
 * and NBT path help, then falls back to tag, value, registry and name lookups. describe reads the
 * client configuration and, unless NamespaceNames already reports the result as qualified,
 * attributes it to the namespace that owns the hovered identifier, while identity asks for names
 * only. Each instance carries three flags that every helper consults. The helpers recurse through
 * StructuredFieldLocator.Field paths, peeling off component ids, nested item components, text
 * wrappers and inventory slots until one documentation family resolves the remaining path.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.CommandHelp;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.i18n.TagNames;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Instances are created only inside describe and identity for a single lookup, so the flags are
 * fixed for the whole recursive walk.
 */
public final class ArgumentHover {
    /**
     * When true, translated display names of identifiers may be returned; describe copies it from
     * the identifier translation setting.
     */
    private final boolean names;
    /**
     * When false, documentation lookups are skipped and most branches return null; describe copies
     * it from the usage tooltip setting.
     */
    private final boolean usage;
    /**
     * Name-only mode: it bypasses the per-category config gates, returns field or value names
     * instead of documentation, and skips the coordinate, value and command-syntax fallbacks.
     */
    private final boolean identity;

    private ArgumentHover(boolean names, boolean usage, boolean identity) {
        this.names = names;
        this.usage = usage;
        this.identity = identity;
    }

    /**
     * Resolves the hover from the live config with identity off, then qualifies it with an owning
     * namespace. The owner is tried in this order: the subject's entity type, a namespaced item
     * component under the cursor, the value itself as an identifier, and finally the namespace of
     * the root command literal.
     */
    public static <S> Component describe(CommandDocumentation.Subject<S> subject, String value, int cursor, String kind) {
        var config = ClientConfig.current();
        Component result = new ArgumentHover(config.identifierTranslation, config.usageTooltips, false)
                .select(subject, value, cursor, kind);
        // A null result has nothing to attribute, and an already qualified one must not be wrapped
        // twice.
        if (result == null || NamespaceNames.isQualified(result)) {
            return result;
        }
        // Attribute the hover to the namespace that owns the hovered identifier.
        String owner = subject.entityType();
        // The parser of the last node, the one being hovered, decides whether the value can carry
        // item components.
        String parser = ArgumentDocumentation.parser(subject.nodes().get(subject.nodes().size() - 1));
        int list = value.indexOf('[');
        if (("minecraft:item_stack".equals(parser) || "minecraft:item_predicate".equals(parser))
                && list >= 0 && cursor > list) {
            // Only a cursor after the '[' makes a component id the owner; for
            // minecraft:custom_name the namespace becomes minecraft.
            var field = StructuredFieldLocator.at(value, list, cursor, StructuredFieldLocator.Format.ASSIGNMENTS);
            if (field != null && !field.path().isEmpty() && field.path().get(0).contains(":")) owner = field.path().get(0);
        }
        // NBT compounds and selectors are not identifiers, so they are never parsed as one.
        if (owner == null && !value.startsWith("{") && !value.startsWith("@")) owner = ClientPlatform.identifierId(value);
        if (owner == null) {
            // With no owner at all, the namespace registered for the command's root literal name
            // is used.
            return NamespaceNames.qualify(NamespaceNames.commandNamespace(subject.nodes().get(0).getName()), result);
        }
        // The owner is normalized again; one that fails to parse counts as minecraft, otherwise
        // the text before the first ':' is used, so example:widget gives example.
        String ownerId = ClientPlatform.identifierId(owner);
        return NamespaceNames.qualify(ownerId == null ? "minecraft" : ownerId.substring(0, ownerId.indexOf(':')), result);
    }

    /**
     * Name-only lookup with every flag on and no config gating; unlike describe, the result is not
     * namespace-qualified.
     */
    public static <S> Component identity(CommandDocumentation.Subject<S> subject, String value, int cursor, String kind) {
        return new ArgumentHover(true, true, true).select(subject, value, cursor, kind);
    }

    /**
     * Tries each argument shape in a fixed order and returns from the first branch that claims the
     * cursor, even when that branch yields null. The generic tag, value, registry and name
     * fallbacks run only when no structured region or coordinate argument claims the cursor.
     */
    private <S> Component select(CommandDocumentation.Subject<S> subject, String value, int cursor, String kind) {
        CommandNode<S> node = subject.nodes().get(subject.nodes().size() - 1);
        String argument = ArgumentDocumentation.parser(node);
        if (argument != null) {
            boolean item = argument.equals("minecraft:item_stack") || argument.equals("minecraft:item_predicate");
            boolean block = argument.equals("minecraft:block_state") || argument.equals("minecraft:block_predicate");
            // These are the first '[' and '{' positions, or -1. A '[' counts as item or block
            // state only when it precedes any '{', so brackets inside NBT data, as in
            // stone{Items:[...]}, are left to the compound branch.
            int state = value.indexOf('[');
            int data = value.indexOf('{');
            // A cursor on the first two characters of a selector such as @a names the selector
            // kind; the rest of the selector goes on to the option branch.
            if (value.startsWith("@") && value.length() >= 2 && cursor < 2 && (argument.equals("minecraft:entity")
                    || argument.equals("minecraft:game_profile") || argument.equals("minecraft:score_holder"))) {
                return usage && (identity || ClientConfig.current().valueTooltips) ? SelectorDocumentation.name(value.substring(0, 2)) : null;
            }
            // Item components: with structured tooltips off this returns null instead of falling
            // back, so the hover stays empty inside the brackets.
            if (item && StructuredFieldLocator.contains(value, state, cursor) && (data < 0 || state < data)) {
                if (!identity && !ClientConfig.current().structuredTooltips) return null;
                var field = StructuredFieldLocator.at(value, state, cursor, StructuredFieldLocator.Format.ASSIGNMENTS);
                return usage ? withFieldName(field, component(value, field)) : null;
            }
            // Block state properties are resolved per block through blockState, with the whole
            // value passed as the owner block text.
            if (block && StructuredFieldLocator.contains(value, state, cursor) && (data < 0 || state < data)) {
                if (!identity && !ClientConfig.current().structuredTooltips) return null;
                var field = StructuredFieldLocator.at(value, state, cursor, StructuredFieldLocator.Format.ASSIGNMENTS);
                return usage && field != null ? withFieldName(field, blockState(value, field)) : null;
            }
            // Selector options like @e[type=...] use SELECTOR format; selector checks usage
            // itself, so no usage gate is applied here.
            if (value.startsWith("@") && StructuredFieldLocator.contains(value, state, cursor)) {
                if (!identity && !ClientConfig.current().structuredTooltips) return null;
                var field = StructuredFieldLocator.at(value, state, cursor, StructuredFieldLocator.Format.SELECTOR);
                return withFieldName(field, selector(field));
            }
            // Inside a compound the family depends on the argument: item and block arguments
            // document item NBT and block entity NBT, and other parsers map to their own family or
            // to none.
            if (StructuredFieldLocator.contains(value, data, cursor)) {
                if (!identity && !ClientConfig.current().structuredTooltips) return null;
                var field = StructuredFieldLocator.at(value, data, cursor, StructuredFieldLocator.Format.COMPOUND);
                if (usage && field != null) {
                    if (item) return withFieldName(field, field("nbt.item", field));
                    if (block) return withFieldName(field, field("nbt.block_entity", field));
                    return switch (argument) {
                        case "minecraft:component", "minecraft:style" -> withFieldName(field, text(field));
                        // Particle options are documented per particle, keyed by the normalized
                        // particle id read from the value.
                        case "minecraft:particle" -> withFieldName(field, field("particle." + ClientPlatform.identifierId(value), field));
                        case "minecraft:dialog" -> withFieldName(field, field("dialog", field));
                        // The family is the parser name without its namespace, such as
                        // context_float_provider.
                        case "minecraft:context_float_provider", "minecraft:context_int_provider" -> withFieldName(field, field(argument.substring("minecraft:".length()), field));
                        case "minecraft:nbt_compound_tag", "minecraft:nbt_tag" -> {
                            // Raw NBT arguments need the command's literals to tell whether entity
                            // or block entity data is written; without a family no hover is shown.
                            String family = nbtFamily(subject);
                            yield family == null ? null : withFieldName(field, nbt(family, subject.entityType(), field));
                        }
                        default -> null;
                    };
                }
                return null;
            }
            // Coordinates are documented only outside identity mode; the axis label is appended on
            // a new line under the argument's own documentation when that exists.
            if (usage && !identity && (argument.equals("minecraft:vec3") || argument.equals("minecraft:block_pos")
                    || argument.equals("minecraft:vec2") || argument.equals("minecraft:column_pos")
                    || argument.equals("minecraft:rotation"))) {
                Component coordinate = coordinate(argument, value, cursor);
                Component documentation = CommandDocumentation.describe(subject);
                return coordinate == null ? null : documentation == null ? coordinate : documentation.copy().append("\n").append(coordinate);
            }
            // NBT paths are located by dotted path rather than by a bracket region.
            if (usage && argument.equals("minecraft:nbt_path")) {
                if (!identity && !ClientConfig.current().structuredTooltips) return null;
                var field = StructuredFieldLocator.pathAt(value, cursor);
                String family = nbtFamily(subject);
                return field != null && family != null ? withFieldName(field, nbt(family, subject.entityType(), field)) : null;
            }
        }
        // A leading '#' is treated as a tag only when a kind is known, the node names a registry,
        // or the parser accepts tags.
        if (subject.value().startsWith("#") && (kind != null || ArgumentDocumentation.registry(node) != null
                || "minecraft:item_predicate".equals(argument)
                || "minecraft:block_predicate".equals(argument)
                || "minecraft:function".equals(argument))) {
            if (!identity && !ClientConfig.current().tagTooltips) return null;
            // Either names or usage is enough to show the tag's display name.
            if (!names && !usage) return null;
            return IdentifierNames.display(node, kind, subject.value());
        }
        // Curated per-value documentation takes priority over registry text when value tooltips
        // are on.
        if (usage && !identity && ClientConfig.current().valueTooltips) {
            Component documented = CommandDocumentation.value(subject);
            if (documented != null) return documented;
        }
        if (usage && !identity) {
            String registry = ArgumentDocumentation.registry(node);
            if (registry == null) {
                // Without an explicit registry, item and block parsers map to their own registries
                // and any other parser infers one from the kind, which may yield null.
                registry = switch (argument == null ? "" : argument) {
                    case "minecraft:item_stack", "minecraft:item_predicate" -> "minecraft:item";
                    case "minecraft:block_state", "minecraft:block_predicate" -> "minecraft:block";
                    default -> IdentifierNames.registry(kind);
                };
            }
            Component documented = ValueDocumentation.registry(registry, subject.value(), names, true);
            if (documented != null) return documented;
        }
        // The plain display name of the identifier is the last value-specific fallback.
        if (names) {
            Component name = IdentifierNames.display(node, kind, subject.value());
            if (name != null) return name;
        }
        // Identity mode reports only names, never general documentation.
        if (identity) return null;
        // Argument documentation needs value tooltips, but literals are documented whenever usage
        // is on.
        Component documentation = usage && (ClientConfig.current().valueTooltips || node instanceof LiteralCommandNode<S>)
                ? CommandDocumentation.describe(subject) : null;
        // Literals that are the root, have children or redirect get full syntax help, as when
        // hovering give in give @s stone; a leaf literal keeps its plain documentation.
        if (usage && !identity && node instanceof LiteralCommandNode<S> && (subject.nodes().size() == 1
                || !node.getChildren().isEmpty() || node.getRedirect() != null)) {
            return CommandSyntax.describe(subject, documentation);
        }
        return documentation;
    }

    /**
     * Documents an item component field whose path begins with the component id, optionally
     * negated with '!' as in predicates; owner is the full item text passed on to block state
     * lookups.
     */
    private Component component(String owner, StructuredFieldLocator.Field field) {
        if (field == null || field.path().isEmpty()) return null;
        // Values need value tooltips outside identity mode, while keys are always allowed.
        if (!identity && !field.key() && !ClientConfig.current().valueTooltips) return null;
        String id = field.path().get(0);
        id = ClientPlatform.identifierId(id.startsWith("!") ? id.substring(1) : id);
        if (id == null) return null;
        String family = "component." + id;
        List<String> fields = field.path().subList(1, field.path().size());
        // Components holding nested items unwrap to the inner component: for container the path
        // after the id must start with item, components, and for the others with components alone.
        // For example [minecraft:bundle_contents, components, minecraft:lore] gives index 1 and
        // recurses on [minecraft:lore].
        int index = switch (id) {
            case "minecraft:container", "minecraft:bundle_contents", "minecraft:use_remainder", "minecraft:charged_projectiles" ->
                    fields.size() > (id.equals("minecraft:container") ? 2 : 1) && (id.equals("minecraft:container") ? fields.get(0).equals("item") && fields.get(1).equals("components") : fields.get(0).equals("components")) ? (id.equals("minecraft:container") ? 2 : 1) : -1;
            default -> -1;
        };
        if (index >= 0) return component(owner, new StructuredFieldLocator.Field(fields.subList(index, fields.size()), field.value(), field.key()));
        // A one-element path is the component itself, either its value or its key.
        if (field.path().size() == 1) {
            if (!field.key()) {
                String unquoted = unquote(field.value());
                // Tag values are suppressed when tag tooltips are off, except in identity mode.
                if (!identity && unquoted.startsWith("#") && !ClientConfig.current().tagTooltips) return null;
                Component documented = identity ? ValueDocumentation.name(family, List.of(), unquoted)
                        : ValueDocumentation.value(family, List.of(), unquoted);
                if (documented != null) return documented;
                // The value is looked up in the registry that the documentation associates with
                // this component family.
                Component registry = ValueDocumentation.registry(ValueDocumentation.registry(family, List.of(), false), unquoted, names, usage && !identity);
                if (registry != null) return registry;
                if (id.equals("minecraft:provides_banner_patterns")) {
                    Component tag = TagNames.name("minecraft:banner_pattern", unquoted);
                    if (tag != null) return tag;
                }
                // These value types are named from their own display-name category rather than
                // from a registry.
                String name = switch (id) {
                    case "minecraft:painting/variant" -> "painting";
                    case "minecraft:tropical_fish/pattern" -> "tropical_fish_pattern";
                    default -> null;
                };
                if (name != null && names) {
                    Component named = IdentifierNames.display(name, unquoted);
                    if (named != null) return named;
                }
            }
            // Hovering the component key shows its documentation and falls back to the component
            // type's registry name.
            if (field.key()) {
                Component documented = identity ? null : translated(family);
                return documented != null ? documented : names ? IdentifierNames.displayRegistry("minecraft:data_component_type", id) : null;
            }
            // A value with no specific entry is shown with the component's general documentation
            // as context.
            return identity ? null : contextValue(field.value(), translated(family));
        }
        // Deeper paths drop the id; text, NBT and block state components reuse shared families,
        // and the others use their own component.<id> family.
        var nested = new StructuredFieldLocator.Field(field.path().subList(1, field.path().size()), field.value(), field.key());
        Component shared = switch (id) {
            case "minecraft:custom_name", "minecraft:item_name", "minecraft:lore" -> text(nested);
            case "minecraft:block_entity_data" -> field("nbt.block_entity", nested);
            case "minecraft:entity_data", "minecraft:bucket_entity_data" -> field("nbt.entity", nested);
            case "minecraft:block_state" -> blockState(owner, nested);
            default -> null;
        };
        return shared == null ? field(family, nested) : shared;
    }

    /**
     * Tries the block-specific family first, then a family keyed by the value set ClientPlatform
     * reports for this block and the property in the first path element, then the generic
     * block_state family.
     */
    private Component blockState(String owner, StructuredFieldLocator.Field field) {
        Component documented = field("block_state." + ClientPlatform.identifierId(owner), field);
        if (documented != null) return documented;
        String values = ClientPlatform.blockPropertyValues(owner, field.path().get(0));
        documented = values == null ? null : field("block_state.values." + values, field);
        return documented == null ? field("block_state", field) : documented;
    }

    /**
     * Drops leading extra and with segments so nested text components share one family, keeping at
     * least one segment: [extra, with, color] becomes [color], while [extra] stays.
     */
    private Component text(StructuredFieldLocator.Field field) {
        List<String> path = field.path();
        while (!path.isEmpty() && (path.get(0).equals("extra") || path.get(0).equals("with")) && path.size() > 1) path = path.subList(1, path.size());
        return field("text", new StructuredFieldLocator.Field(path, field.value(), field.key()));
    }

    /**
     * Counts whitespace-separated tokens before the cursor to find the axis index. For ~1 ~2 ~3
     * with cursor 4, the space at position 2 closes the first token, so the index is 1, giving y.
     */
    private static Component coordinate(String parser, String value, int cursor) {
        int index = 0;
        boolean token = false;
        for (int i = 0; i < cursor; i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                if (token) {
                    index++;
                    token = false;
                }
            } else {
                token = true;
            }
        }
        // Any '^' in the value switches three-axis positions to local left, up and forward; a
        // token past the last axis gives null.
        List<String> names = parser.equals("minecraft:rotation") ? List.of("yaw", "pitch")
                : parser.equals("minecraft:vec2") || parser.equals("minecraft:column_pos") ? List.of("x", "z")
                : value.indexOf('^') >= 0 ? List.of("left", "up", "forward") : List.of("x", "y", "z");
        return index < names.size() ? translated("coordinate." + names.get(index)) : null;
    }

    /**
     * Derives the NBT family from the command's literal nodes. summon writes entities, and data,
     * or execute with a data or store literal, is scanned from the last literal backwards for
     * entity, block or storage.
     */
    private static String nbtFamily(CommandDocumentation.Subject<?> subject) {
        List<String> literals = subject.nodes().stream()
                .filter(LiteralCommandNode.class::isInstance)
                .map(CommandNode::getName)
                .toList();
        if (literals.isEmpty()) return null;
        String root = CommandHelp.canonicalRoot(literals.get(0));
        if (root.equals("summon")) return "nbt.entity";
        if (!root.equals("data") && (!root.equals("execute") || !literals.contains("data") && !literals.contains("store"))) return null;
        // The last matching literal wins, so in execute store result entity the target entity
        // gives nbt.entity; storage has no documented family and yields null.
        for (int i = literals.size() - 1; i >= 0; i--) switch (literals.get(i)) {
            case "entity" -> { return "nbt.entity"; }
            case "block" -> { return "nbt.block_entity"; }
            case "storage" -> { return null; }
            default -> { }
        }
        return null;
    }

    /**
     * An entity-specific family such as nbt.entity.<type> is tried before the shared family.
     */
    private Component nbt(String family, String entityType, StructuredFieldLocator.Field field) {
        Component documented = entityType == null ? null : field(family + "." + entityType, field);
        return documented == null ? field(family, field) : documented;
    }

    private Component selector(StructuredFieldLocator.Field field) {
        if (field == null || field.path().isEmpty()) return null;
        String name = field.path().get(0);
        // An nbt option's inner path is documented as entity NBT.
        if (field.path().size() > 1 && name.equals("nbt")) {
            return usage ? field("nbt.entity", new StructuredFieldLocator.Field(field.path().subList(1, field.path().size()), field.value(), field.key())) : null;
        }
        // A type option value, possibly negated with '!', is named from the entity type registry.
        if (!field.key() && field.path().size() == 1 && name.equals("type") && names) {
            String value = field.value().startsWith("!") ? field.value().substring(1) : field.value();
            Component documented = ValueDocumentation.registry("minecraft:entity_type", value, names, usage && !identity);
            if (documented != null) return documented;
        }
        return usage ? field("selector", field) : null;
    }

    /**
     * Core lookup shared by all families. Its order is the inventory redirect for entity and block
     * entity NBT, then registry names for keys, then value documentation, registry, tag and name
     * fallbacks for values, and finally the documentation key for the whole path.
     */
    private Component field(String family, StructuredFieldLocator.Field field) {
        if (!identity && !field.key() && !ClientConfig.current().valueTooltips) return null;
        if (family.startsWith("nbt.entity") || family.equals("nbt.block_entity")) {
            List<String> path = field.path();
            // Slot-holding keys redirect the items stored in them: after components the rest is an
            // item component, and after tag it is item NBT.
            boolean slot = !path.isEmpty() && List.of("Items", "Inventory", "HandItems", "ArmorItems", "SelectedItem", "Item", "RecordItem", "equipment").contains(path.get(0));
            int component = path.indexOf("components");
            // Requiring an index above 0 keeps the slot key itself out; [Items, components,
            // minecraft:lore] becomes a component lookup on [minecraft:lore].
            if (slot && component > 0 && component + 1 < path.size()) {
                return component("", new StructuredFieldLocator.Field(path.subList(component + 1, path.size()), field.value(), field.key()));
            }
            int tag = path.indexOf("tag");
            if (slot && tag > 0 && tag + 1 < path.size()) {
                return field("nbt.item", new StructuredFieldLocator.Field(path.subList(tag + 1, path.size()), field.value(), field.key()));
            }
        }
        // The dotted path, such as Items.id, drives the tag and name tables below.
        String path = String.join(".", field.path());
        // For keys, the documentation maps the path to a registry and the last segment is named
        // from it.
        if (field.key() && names && !field.path().isEmpty()) {
            String parent = ValueDocumentation.registry(family, field.path(), true);
            Component documented = ValueDocumentation.registry(parent, field.path().get(field.path().size() - 1), true, usage && !identity);
            if (documented != null) return documented;
        }
        if (!field.key()) {
            String id = unquote(field.value());
            if (!identity && id.startsWith("#") && !ClientConfig.current().tagTooltips) return null;
            Component documented = identity ? ValueDocumentation.name(family, field.path(), id)
                    : ValueDocumentation.value(family, field.path(), id);
            if (documented != null) return documented;
            String registry = ValueDocumentation.registry(family, field.path(), false);
            documented = ValueDocumentation.registry(registry, id, names, usage && !identity);
            if (documented != null) return documented;
            // Tag values fall back to tag names in the registry implied by the family and path.
            if (id.startsWith("#")) {
                String tag = switch (family) {
                    case "component.minecraft:tool", "component.minecraft:can_break", "component.minecraft:can_place_on" ->
                            (path.equals("blocks") || path.endsWith(".blocks")) ? "minecraft:block" : null;
                    case "component.minecraft:damage_resistant" -> path.equals("types") ? "minecraft:damage_type" : null;
                    case "component.minecraft:equippable" -> path.equals("allowed_entities") ? "minecraft:entity_type" : null;
                    case "component.minecraft:repairable" -> path.equals("items") ? "minecraft:item" : null;
                    default -> null;
                };
                if (tag != null) {
                    Component tagged = TagNames.name(tag, id);
                    if (tagged != null) return tagged;
                }
            }
            // Item, effect, attribute and entity ids at known paths are named from their
            // display-name category.
            String name = switch (family) {
                case "particle.minecraft:item", "component.minecraft:container", "component.minecraft:bundle_contents",
                     "component.minecraft:charged_projectiles" -> path.equals("id") || path.endsWith(".id") ? "item" : null;
                case "component.minecraft:consumable", "component.minecraft:death_protection", "component.minecraft:food",
                     "component.minecraft:potion_contents" -> path.endsWith(".id") ? "effect" : null;
                case "component.minecraft:attribute_modifiers" -> path.endsWith("type") ? "attribute" : null;
                default -> family.startsWith("nbt.entity") && path.equals("id") ? "entity"
                        : path.equals("Items.id") || path.equals("Inventory.id") || path.equals("Item.id") ? "item" : null;
            };
            if (name != null && names) {
                Component named = IdentifierNames.display(name, id);
                if (named != null) return named;
            }
        }
        // Identity mode returns a field name only for keys.
        if (identity) {
            if (!field.key()) return null;
            String key = DocumentationKeys.fieldName(family, field.path(), "");
            return key == null ? null : MinecraftText.translatable(key);
        }
        String key = DocumentationKeys.field(family, field.path(), "");
        if (key == null) return null;
        Component documented = MinecraftText.translatable(key);
        // Values are shown alongside the documentation of the field they fill.
        return field.key() ? documented : contextValue(field.value(), documented);
    }

    /**
     * Wraps documentation with the literal value it applies to, except for empty, compound or list
     * values, which are returned unchanged.
     */
    private static Component contextValue(String value, Component documented) {
        return documented == null || value.isEmpty() || value.startsWith("{") || value.startsWith("[") ? documented
                : MinecraftText.translatable("command_translation.help.value.context", MinecraftText.literal(value), documented);
    }

    /**
     * Returns the first alias of value.<v> that differs from the value itself, or null when every
     * alias repeats it.
     */
    private static Component valueName(String source) {
        String value = unquote(source);
        List<String> names = CommandLanguage.aliases("value." + value, value);
        return names.stream()
                .filter(name -> !name.equals(value))
                .findFirst()
                .map(MinecraftText::literal)
                .orElse(null);
    }

    /**
     * Applies only in identity mode when nothing was found: values get an alias name and keys a
     * translation of field.<last segment>.
     */
    private Component withFieldName(StructuredFieldLocator.Field field, Component selected) {
        if (!identity || selected != null || field == null || field.path().isEmpty()) return selected;
        if (!field.key()) return valueName(field.value());
        String key = DocumentationKeys.presentName("field." + field.path().get(field.path().size() - 1));
        return key == null ? null : MinecraftText.translatable(key);
    }

    /**
     * Strips whitespace and reads a value opening with a double or single quote as a Brigadier
     * quoted string, which resolves escapes and stops at the closing quote.
     */
    private static String unquote(String value) {
        value = value.strip();
        if (value.isEmpty() || value.charAt(0) != '"' && value.charAt(0) != '\'') return value;
        try {
            return new StringReader(value).readString();
        } catch (CommandSyntaxException incomplete) {
            // An unterminated quote, as while typing "abc, just drops the opening quote.
            return value.substring(1);
        }
    }

    private static Component translated(String suffix) { return DocumentationKeys.translated(suffix); }
}
