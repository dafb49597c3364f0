// Stand-in for Minecraft's Screen: a titled screen holding widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    public final Component title;
    public final List<AbstractWidget> renderables = new ArrayList<>();
    public int width;
    public int height;
    public Font font;
    protected Minecraft minecraft;

    protected Screen(Component title) { this.title = title; }

    // Sizes the screen and builds its widgets anew.
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() { }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only widgets are drawn; Minecraft's Screen first renders its background.
        for (AbstractWidget widget : List.copyOf(renderables)) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No widget gets focus from a click, unlike Minecraft's screens.
        return List.copyOf(renderables).stream().anyMatch(widget -> widget.mouseClicked(mouseX, mouseY, button));
    }

    public void tick() { }
    public void onClose() { minecraft.setScreen(null); }
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) { return stack.getTooltipLines(); }
}
