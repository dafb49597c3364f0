/*
 * Resolves translated documentation for registry entries and documented field values. The
 * component registry overload combines a display name, a translated description and a resource
 * tooltip, honouring the tag and effect tooltip switches. The string overload reads which registry
 * a documented field is bound to. value and name search value keys by the raw text first, then by
 * its identifier form, then through a declared value type. specific reports whether a component
 * tree contains a value-specific translation.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;
import io.github.lanlara.commandtranslation.client.i18n.NamespaceNames;
import io.github.lanlara.commandtranslation.client.i18n.TranslationContent;
import io.github.lanlara.commandtranslation.client.screen.tooltip.ResourceTooltip;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Builds documentation for registry entries and field values.
 */
public final class ValueDocumentation {
    private ValueDocumentation() {
    }

    /**
     * Raw must be non-null; a null registry or empty raw gives null. When usage is false, only the
     * optional display name is returned and no description or tooltip lookup happens.
     */
    public static Component registry(final String registry, final String raw,
            final boolean names, final boolean usage) {
        if (registry == null || raw.isEmpty()) {
            return null;
        }
        final Component name = names ? IdentifierNames.displayRegistry(registry, raw) : null;
        // Tags return just the name, or null when usage is requested while tag tooltips are
        // disabled.
        if (raw.startsWith("#")) {
            return usage && !ClientConfig.current().tagTooltips ? null : name;
        }
        final String id = ClientPlatform.identifierId(raw);
        Component description = null;
        if (id != null && usage) {
            description = DocumentationKeys.translated("registry." + registry + "." + id);
        }
        // Effect descriptions are dropped when effect tooltips are off, but the resource tooltip
        // is still consulted without them.
        if ("minecraft:mob_effect".equals(registry) && !ClientConfig.current().effectTooltips) {
            description = null;
        }
        final Component details = usage ? ResourceTooltip.describe(registry, raw, name, description) : null;
        if (details != null) {
            return details;
        }
        if (description == null) {
            return name;
        }
        // This is reached only with a non-null description, which requires a non-null id. The
        // description is qualified with the id's namespace, the text before its first colon.
        return NamespaceNames.qualify(id.substring(0, id.indexOf(':')), description);
    }

    /**
     * With an empty path the family-level ".registry" binding is used; otherwise the field's
     * binding is used, with ".key_registry" when key is true. The result is the binding's language
     * text, or null.
     */
    public static String registry(final String family, final List<String> path, final boolean key) {
        final String binding = path.isEmpty()
                ? DocumentationKeys.present(family + ".registry")
                : DocumentationKeys.field(family, path, key ? ".key_registry" : ".registry");
        return binding == null ? null : CommandLanguage.present(binding);
    }

    public static Component value(final String family, final List<String> path, final String raw) {
        return value(family, path, raw, false);
    }

    public static Component name(final String family, final List<String> path, final String raw) {
        return value(family, path, raw, true);
    }

    /**
     * Lookup order: a key for the raw value, then one for its identifier form when that differs,
     * then "value.type.<type>.<raw>" when the field declares a value type. The name flag selects
     * name keys instead of description keys throughout.
     */
    private static Component value(final String family, final List<String> path,
            final String raw, final boolean name) {
        String suffix = ".value." + raw;
        String key = valueKey(family, path, suffix, name);
        final String id = ClientPlatform.identifierId(raw);
        if (key == null && id != null && !id.equals(raw)) {
            suffix = ".value." + id;
            key = valueKey(family, path, suffix, name);
        }
        if (key == null) {
            final String binding = path.isEmpty()
                    ? DocumentationKeys.present(family + ".value_type")
                    : DocumentationKeys.field(family, path, ".value_type");
            if (binding != null) {
                final String typed = "value.type." + CommandLanguage.present(binding) + "." + raw;
                key = name ? DocumentationKeys.presentName(typed) : DocumentationKeys.present(typed);
            }
        }
        return key == null ? null : MinecraftText.translatable(key);
    }

    private static String valueKey(final String family, final List<String> path,
            final String suffix, final boolean name) {
        if (path.isEmpty()) {
            return name ? DocumentationKeys.presentName(family + suffix)
                    : DocumentationKeys.present(family + suffix);
        }
        return name ? DocumentationKeys.fieldName(family, path, suffix)
                : DocumentationKeys.field(family, path, suffix);
    }

    /**
     * Walks the component depth-first, through translation arguments and then siblings. It is true
     * as soon as any translation key contains ".value.", except the generic value-context key.
     * Null gives false.
     */
    public static boolean specific(final Component component) {
        if (component == null) {
            return false;
        }
        final TranslationContent contents = MinecraftText.translation(component);
        if (contents != null) {
            if (contents.key().contains(".value.")
                    && !contents.key().equals("command_translation.help.value.context")) {
                return true;
            }
            for (final Object argument : contents.args()) {
                if (argument instanceof Component nested && specific(nested)) {
                    return true;
                }
            }
        }
        return component.getSiblings().stream().anyMatch(ValueDocumentation::specific);
    }
}
