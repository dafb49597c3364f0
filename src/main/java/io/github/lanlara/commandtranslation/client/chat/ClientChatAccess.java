/*
 * Adds a message straight to the local client's chat display through the game's singleton client
 * instance.
 */
package io.github.lanlara.commandtranslation.client.chat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientChatAccess {
    private ClientChatAccess() {
    }

    public static void show(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
