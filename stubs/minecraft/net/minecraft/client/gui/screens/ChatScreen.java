// Stand-in for Minecraft's ChatScreen: the chat box with its command suggestions.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public EditBox input;
    public CommandSuggestions commandSuggestions;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        commandSuggestions = new CommandSuggestions(minecraft, this, input, font);
        input.setResponder(value -> commandSuggestions.updateCommandInfo());
        commandSuggestions.updateCommandInfo();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No dark bar is filled behind the box, unlike Minecraft's chat screen.
        input.render(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        commandSuggestions.render(graphics, mouseX, mouseY);
    }

    // What Enter does: text starting with '/' is sent as a command, other text as chat.
    public void handleChatInput(String text, boolean addToHistory) {
        // addToHistory is ignored; Minecraft adds the text to the sent-message history when it is
        // true.
        String message = text.trim();
        ClientPacketListener connection = minecraft.getConnection();
        if (message.isEmpty() || connection == null) return;
        if (message.startsWith("/")) connection.sendCommand(message.substring(1));
        else connection.sendChat(message);
    }
}
