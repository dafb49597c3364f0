/*
 * Static shortcuts on the client singleton: read the open screen, switch screens through
 * Minecraft.setScreen, and send a chat message through ClientChatAccess.
 */
package io.github.lanlara.commandtranslation.client.screen;

import io.github.lanlara.commandtranslation.client.chat.ClientChatAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClientScreenAccess {
    private ClientScreenAccess() {
    }

    public static Screen current() {
        return Minecraft.getInstance().screen;
    }

    public static void open(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    public static void message(Component message) {
        ClientChatAccess.show(message);
    }
}
