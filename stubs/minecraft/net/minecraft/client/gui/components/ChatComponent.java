// Stand-in for Minecraft's ChatComponent: the chat lines shown to the player.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

import org.apache.logging.log4j.LogManager;

public class ChatComponent {
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        LogManager.getLogger().info("[CHAT] {}", message.getString());
    }

    public List<Component> getMessages() { return List.copyOf(messages); }
}
