// Stand-in for Minecraft's EditBox: a one-line text field with a cursor and a scrolled view.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int displayPos;
    private int cursorPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public String getValue() { return value; }
    public int getCursorPosition() { return cursorPos; }
    public int getInnerWidth() { return bordered ? width - 8 : width; }

    // Where the character at index is drawn, counting from the first visible one.
    public int getScreenX(int index) {
        return getX() + (bordered ? 4 : 0) + font.width(value.substring(displayPos, Math.max(displayPos, Math.min(index, value.length()))));
    }

    // Replaces the text, puts the cursor at its end, then tells the responder.
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursorPosition(value.length());
        if (responder != null) responder.accept(value);
    }

    // Types text at the cursor, as far as the length limit allows.
    public void insertText(String text) {
        int at = cursorPos;
        String inserted = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        value = value.substring(0, at) + inserted + value.substring(at);
        setCursorPosition(at + inserted.length());
        if (responder != null) responder.accept(value);
    }

    // Moves the cursor and scrolls the view so that the cursor stays visible.
    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(position, value.length()));
        displayPos = Math.min(displayPos, cursorPos);
        while (font.width(value.substring(displayPos, cursorPos)) > getInnerWidth()) displayPos++;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, Component.literal(font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth())),
                bordered ? getX() + 4 : getX(), bordered ? getY() + (height - 8) / 2 : getY(), 0xFFE0E0E0);
    }
}
