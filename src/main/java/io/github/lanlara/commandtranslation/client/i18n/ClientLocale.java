/*
 * Reads the language code the running client has selected, fresh on every call.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import net.minecraft.client.Minecraft;

public final class ClientLocale {
    private ClientLocale() {
    }

    public static String selected() {
        return Minecraft.getInstance().getLanguageManager().getSelected();
    }
}
