package io.github.lanlara.commandtranslation.client.i18n;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/** Translates namespaces so identifiers show a translated namespace name instead of the raw one. */
public final class NamespaceNames {
    private NamespaceNames() {
    }

    public static Component name(String namespace) {
        // Try this tool's key, then Mod Menu's name, then Ponder's mod name; fall back to the raw namespace.
        for (String key : new String[]{
                CommandLanguage.PREFIX + "namespace." + namespace,
                "modmenu.nameTranslation." + namespace,
                namespace + ".ponder.mod_name"}) {
            if (CommandLanguage.present(key) != null) {
                return MinecraftText.translatable(key);
            }
        }
        return MinecraftText.literal(namespace);
    }

    public static Component identifier(String raw, Component name) {
        boolean tag = raw.startsWith("#");
        String id = ClientPlatform.identifierId(tag ? raw.substring(1) : raw);
        if (id == null) {
            return name;
        }
        String namespace = id.substring(0, id.indexOf(':'));
        return MinecraftText.empty().append(tag ? "#" : "").append(qualify(namespace, name));
    }

    public static Component qualify(String namespace, Component value) {
        // Namespace and value stay separate translation arguments.
        return MinecraftText.translatable(CommandLanguage.PREFIX + "identifier.qualified", name(namespace), value);
    }

    public static List<String> aliases(String namespace, String value) {
        // Strip either the translated or the original namespace prefix, then offer both forms.
        String translated = name(namespace).getString() + ":";
        String original = namespace + ":";
        String local = value.startsWith(translated) ? value.substring(translated.length())
                : value.startsWith(original) ? value.substring(original.length())
                : value;
        return Stream.of(translated + local, original + local).distinct().toList();
    }

    public static String commandNamespace(String root) {
        int separator = root.indexOf(':');
        if (separator >= 0) {
            return root.substring(0, separator);
        }
        // A translation may declare the command's namespace; otherwise it is minecraft.
        String declared = CommandLanguage.present(CommandLanguage.PREFIX + "command." + root + ".namespace");
        return declared == null || declared.isBlank() ? "minecraft" : declared;
    }

    public static boolean isQualified(Component value) {
        TranslationContent text = MinecraftText.translation(value);
        if (text != null) {
            if (text.key().equals(CommandLanguage.PREFIX + "identifier.qualified")) {
                return true;
            }
            for (Object argument : text.args()) {
                if (argument instanceof Component nested && isQualified(nested)) {
                    return true;
                }
            }
        }
        return value.getSiblings().stream().anyMatch(NamespaceNames::isQualified);
    }
}
