// Stand-in for Minecraft's ClientTooltipComponent: one block of a tooltip.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    int getHeight(Font font);

    int getWidth(Font font);

    void renderImage(Font font, int x, int y, int width, int height, GuiGraphics graphics);

    // A line of tooltip text.
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight(Font font) { return 10; }

            @Override
            public int getWidth(Font font) { return font.width(text); }

            // Real text lines draw in renderText and leave renderImage empty; this stub draws
            // here.
            @Override
            public void renderImage(Font font, int x, int y, int width, int height, GuiGraphics graphics) {
                graphics.drawString(font, text, x, y, 0xFFFFFFFF, true);
            }
        };
    }
}
