/*
 * Returns full translation keys under "command_translation.help." or "command_translation.name."
 * when the language has them, and null otherwise. The field methods resolve a keyed field path,
 * falling back from the exact path to wildcard patterns.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Checks optional documentation keys.
 */
public final class DocumentationKeys {
    private DocumentationKeys() {
    }

    public static String present(final String suffix) {
        return present("help.", suffix);
    }

    public static String presentName(final String suffix) {
        return present("name.", suffix);
    }

    private static String present(final String domain, final String suffix) {
        final String key = "command_translation." + domain + suffix;
        return CommandLanguage.present(key) == null ? null : key;
    }

    public static Component translated(final String suffix) {
        final String key = present(suffix);
        return key == null ? null : MinecraftText.translatable(key);
    }

    public static String field(final String family, final List<String> path, final String suffix) {
        return field("help.", family, path, suffix);
    }

    public static String fieldName(final String family, final List<String> path, final String suffix) {
        return field("name.", family, path, suffix);
    }

    /**
     * suffix follows the joined path with no separator. For path a, b, c the tries are a.b.c, then
     * one wildcard at a time from the end (a.b.*, a.*.c, *.b.c), then a growing wildcard tail
     * (a.b.*, a.*.*, *.*.*). An empty path tries only <family>.field.<suffix>.
     */
    private static String field(final String domain, final String family, final List<String> path, final String suffix) {
        final String prefix = family + ".field.";
        String exact = present(domain, prefix + String.join(".", path) + suffix);
        if (exact != null) {
            return exact;
        }
        final ArrayList<String> pattern = new ArrayList<>(path);
        for (int i = pattern.size() - 1; i >= 0; i--) {
            final String part = pattern.set(i, "*");
            final String key = present(domain, prefix + String.join(".", pattern) + suffix);
            if (key != null) {
                return key;
            }
            // Restoring the part keeps the first pass to a single wildcard.
            pattern.set(i, part);
        }
        for (int i = pattern.size() - 1; i >= 0; i--) {
            // Nothing is restored here, so wildcards build up from the end toward the front.
            pattern.set(i, "*");
            final String key = present(domain, prefix + String.join(".", pattern) + suffix);
            if (key != null) {
                return key;
            }
        }
        return null;
    }
}
