package io.github.lanlara.commandtranslation.client.i18n;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Builds and reads the game's text components. */
public final class MinecraftText {
    private MinecraftText() {
    }

    public static MutableComponent literal(String text) {
        return Component.literal(text);
    }

    public static MutableComponent translatable(String key, Object... args) {
        return Component.translatable(key, args);
    }

    public static MutableComponent empty() {
        return Component.empty();
    }

    /** The key, fallback and arguments of a translated component, or null for other text. */
    public static TranslationContent translation(Component component) {
        return component.getContents() instanceof TranslatableContents contents ? TranslationFallback.read(contents) : null;
    }

    public static MutableComponent rebuild(TranslationContent content, Object[] args) {
        return TranslationFallback.rebuild(content, args);
    }
}
