/*
 * Bundles a translation key, its fallback text and its arguments into one value.
 */
package io.github.lanlara.commandtranslation.client.i18n;

public record TranslationContent(String key, String fallback, Object[] args) {}
