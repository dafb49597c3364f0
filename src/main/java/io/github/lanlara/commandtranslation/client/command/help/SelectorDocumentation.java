/*
 * Maps the six selector tokens @p, @a, @r, @s, @e and @n to "argument.entity.selector." keys and
 * returns a translatable component only when the language has that key.
 */
package io.github.lanlara.commandtranslation.client.command.help;

import io.github.lanlara.commandtranslation.client.i18n.CommandLanguage;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import net.minecraft.network.chat.Component;

/**
 * Resolves selector names that have a translation.
 */
public final class SelectorDocumentation {
    private SelectorDocumentation() {
    }

    public static Component name(final String selector) {
        final String suffix = switch (selector) {
            case "@p" -> "nearestPlayer";
            case "@a" -> "allPlayers";
            case "@r" -> "randomPlayer";
            case "@s" -> "self";
            case "@e" -> "allEntities";
            case "@n" -> "nearestEntity";
            default -> null;
        };
        // Anything else, including a selector with options such as "@e[type=cow]", has no suffix
        // and yields null.
        if (suffix == null) {
            return null;
        }
        final String key = "argument.entity.selector." + suffix;
        return CommandLanguage.present(key) == null ? null : MinecraftText.translatable(key);
    }
}
