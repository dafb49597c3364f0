/*
 * Looks up command aliases and optional translations in the active language table. aliases strips
 * the minecraft: namespace from a command path and literal and turns them into an alias key. It
 * then adds game rule and sound category display names and part-by-part value translations, and
 * keeps only single-token strings. present is the null-returning lookup the name builders in this
 * package use to test whether a key exists.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class CommandLanguage {
    public static final String PREFIX = "command_translation.";

    private CommandLanguage() {
    }

    public static List<String> aliases(String path, String literal) {
        if (path.startsWith("minecraft:")) {
            path = path.substring("minecraft:".length());
        }
        if (literal.startsWith("minecraft:")) {
            literal = literal.substring("minecraft:".length());
        }

        // Nested means a dotted path that differs from the literal: path gamerule.keepInventory
        // with literal keepInventory gives key
        // command_translation.literal.gamerule.keepInventory.alias, while path gamemode with
        // literal gamemode gives command_translation.command.gamemode.alias.
        boolean nested = path.contains(".") && !path.equals(literal);
        String prefix = path.startsWith("value.") ? path : (nested ? "literal." + path : "command." + path);
        String key = PREFIX + prefix + ".alias";
        Language language = Language.getInstance();
        // A nested literal without its own alias falls back to the alias of the bare literal.
        if (!language.has(key) && !path.startsWith("value.") && nested) {
            key = PREFIX + "literal." + literal + ".alias";
        }
        List<String> result = new ArrayList<>();
        if (language.has(key)) {
            // One alias entry may list several names separated by |, and each becomes its own
            // result.
            result.addAll(Arrays.asList(language.getOrDefault(key).split("\\|")));
        }
        if (path.startsWith("gamerule.")) {
            String qualified = literal.contains(":") ? literal : "minecraft:" + literal;
            // A gamerule.<literal> key is preferred; otherwise the literal is namespaced and its
            // colon turned into a dot, so keepInventory tries gamerule.minecraft.keepInventory.
            String nativeKey = language.has("gamerule." + literal) ? "gamerule." + literal : "gamerule." + qualified.replace(':', '.');
            if (language.has(nativeKey))
                result.add(language.getOrDefault(nativeKey).replaceAll("\\s+", "_"));
        }
        if (path.startsWith("playsound.") || path.startsWith("stopsound.")) {
            String nativeKey = "soundCategory." + literal;
            if (language.has(nativeKey))
                result.add(language.getOrDefault(nativeKey).replaceAll("\\s+", "_"));
        }
        String resourceKind = IdentifierNames.literalKind(path, literal);
        if (resourceKind != null) {
            Component name = IdentifierNames.display(resourceKind, literal);
            if (name != null) {
                result.add(name.getString());
            }
        }
        // Dotted value literals without an alias are translated part by part, each part using
        // the first alias registered under command_translation.value.*.
        if (result.isEmpty() && path.startsWith("value.") && literal.contains(".")) {
            String[] parts = literal.split("\\.");
            for (int index = 0; index < parts.length; index++) {
                String partKey = PREFIX + "value." + parts[index] + ".alias";
                if (language.has(partKey)) {
                    parts[index] = language.getOrDefault(partKey).split("\\|")[0];
                }
            }
            // With alias value.north = n|no, literal north.east becomes n.east; a part without an
            // alias stays as written.
            result.add(String.join(".", parts));
        }
        // Blank names and names that still contain whitespace are dropped, and duplicates keep
        // their first position; an empty list means nothing was found.
        return result.stream().filter(value -> !value.isBlank() && value.codePoints().noneMatch(Character::isWhitespace)).distinct().toList();
    }

    /**
     * Returns the translated text, or null when the active language lacks the key, unlike
     * getOrDefault, which would hand back the key itself.
     */
    public static String present(String key) {
        Language language = Language.getInstance();
        return language.has(key) ? language.getOrDefault(key) : null;
    }
}
