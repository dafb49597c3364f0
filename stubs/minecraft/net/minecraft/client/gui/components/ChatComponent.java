// Stand-in for Minecraft's ChatComponent: the chat lines shown to the player, each also printed to standard output.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    public List<Component> getMessages() { return List.copyOf(messages); }
}
