/*
 * Binds the abstract configuration screen to the game's widget list and drawing. Controls become
 * renderable widgets. Each frame draws the base screen, then the swatches as filled rectangles,
 * then the labels in opaque white.
 */
package io.github.lanlara.commandtranslation.client.screen.configuration;

import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/** The configuration screen as the game shows it: its widgets, the colour swatches and the labels. */
final class CommandConfigScreenView extends CommandConfigScreen {
    CommandConfigScreenView(Screen parent, ClientConfig draft, Page page) {
        super(parent, draft, page);
    }

    @Override
    protected void addControl(AbstractWidget widget) {
        addRenderableWidget(widget);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Swatches and labels are painted after super.render, so they appear on top of the widgets
        // and background.
        super.render(graphics, mouseX, mouseY, partialTick);
        paintSwatches(graphics::fill);
        paintLabels((text, x, y) -> graphics.drawString(font, text, x, y, 0xFFFFFFFF));
    }
}
