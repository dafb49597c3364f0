/*
 * read copies the key, fallback and arguments out of translatable contents. rebuild makes a new
 * translatable component from the stored key and fallback, using the arguments it is given and not
 * the stored ones.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

final class TranslationFallback {
    private TranslationFallback() {}

    static TranslationContent read(TranslatableContents contents) {
        return new TranslationContent(contents.getKey(), contents.getFallback(), contents.getArgs());
    }

    static MutableComponent rebuild(TranslationContent content, Object[] args) {
        return Component.translatableWithFallback(content.key(), content.fallback(), args);
    }
}
