/*
 * Wraps a text component in a show-text hover event, used as a tooltip on rendered identifiers.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

public final class IdentifierHover {
    private IdentifierHover() {
    }

    public static HoverEvent text(Component text) {
        return new HoverEvent.ShowText(text);
    }
}
