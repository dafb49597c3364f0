// Stand-in for Minecraft's Checkbox: a labelled box toggled by clicking.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    private Checkbox(int x, int y, int width, Component message, boolean selected) {
        super(x, y, width, 17, message);
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message, font); }

    public boolean selected() { return selected; }

    @Override
    public void onClick(double mouseX, double mouseY) { selected = !selected; }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The box is drawn as "[x] " or "[ ] " text before the label, whereas Minecraft draws a
        // sprite box and wraps a label wider than maxWidth over several lines.
        graphics.drawString(Minecraft.getInstance().font, Component.literal(selected ? "[x] " : "[ ] ").append(getMessage()),
                getX(), getY() + 4, active ? 0xFFE0E0E0 : 0xFFA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private int maxWidth = Integer.MAX_VALUE;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() { return new Checkbox(x, y, Math.min(maxWidth, 21 + font.width(message)), message, selected); }
    }
}
