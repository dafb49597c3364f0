/*
 * Finds a display name for a tag id, trying a translation specific to the registry first and then
 * a generic tag translation, and wraps the name with its "#"-prefixed identifier. name() hands the
 * result to IdentifierCollisions.qualify, which can call nameOnly again for other candidate ids.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import net.minecraft.network.chat.Component;

public final class TagNames {
    private TagNames() {}

    public static Component name(String registry, String id) {
        Component own = nameOnly(registry, id);
        return IdentifierCollisions.qualify(registry, id, own, candidate -> nameOnly(registry, candidate));
    }

    static Component nameOnly(String registry, String id) {
        // A leading "#" is removed, so "#foo" and "foo" resolve to the same key.
        String tag = id.startsWith("#") ? id.substring(1) : id;
        String tagId = ClientPlatform.identifierId(tag);
        if (tagId == null) return null;
        if (registry != null) {
            String overrideRegistry = registry.startsWith("minecraft:") ? registry.substring("minecraft:".length())
                    : registry.replace(':', '.');
            String key = ClientPlatform.identifierKey("tag." + overrideRegistry.replace('/', '.'), tagId);
            Component specific = translated(key);
            if (specific != null) return NamespaceNames.identifier("#" + tagId, specific);
        }
        Component name = translated(ClientPlatform.identifierKey("tag", tagId));
        return name == null ? null : NamespaceNames.identifier("#" + tagId, name);
    }

    private static Component translated(String key) {
        if (key == null) return null;
        String reference = "command_translation." + key;
        String target = CommandLanguage.present(reference);
        // A "command_translation."-prefixed entry takes priority. Its value is used as the key
        // only when that value is itself present, and otherwise the prefixed key is translated.
        // The result is null when neither key is present.
        if (target != null) return MinecraftText.translatable(CommandLanguage.present(target) == null ? reference : target);
        return CommandLanguage.present(key) == null ? null : MinecraftText.translatable(key);
    }
}
