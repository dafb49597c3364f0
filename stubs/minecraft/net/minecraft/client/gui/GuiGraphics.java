// Stand-in for Minecraft's GuiGraphics: records what a frame would draw, one line per element in drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector2ic;

public class GuiGraphics {
    // "fill x1,y1 x2,y2 #argb", "text x,y #argb string" or "tooltip x,y WxH [background]", positions after pose().
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Runnable deferredTooltip;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + point(x1, y1) + " " + point(x2, y2) + " #" + Integer.toHexString(color));
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getVisualOrderText(), x, y, color, true);
    }

    /**
     * The shadow flag and the styles are ignored here, while Minecraft draws the text in its
     * styles and with a drop shadow when shadow is true.
     */
    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.accept((position, style, codePoint) -> plain.appendCodePoint(codePoint) != null);
        drawn.add("text " + point(x, y) + " #" + Integer.toHexString(color) + " " + plain);
    }

    public void renderTooltip(Font font, List<ClientTooltipComponent> components, int x, int y,
                              ClientTooltipPositioner positioner, ResourceLocation background) {
        int tooltipWidth = components.stream().mapToInt(component -> component.getWidth(font)).max().orElse(0);
        int tooltipHeight = components.stream().mapToInt(component -> component.getHeight(font)).sum();
        Vector2ic at = positioner.positionTooltip(width, height, x, y, tooltipWidth, tooltipHeight);
        drawn.add("tooltip " + at.x() + "," + at.y() + " " + tooltipWidth + "x" + tooltipHeight + (background == null ? "" : " " + background));
        int top = at.y();
        for (ClientTooltipComponent component : components) {
            // Only renderImage is called for each component, whereas Minecraft's renderTooltip
            // draws the tooltip background and also calls renderText for each component.
            component.renderImage(font, at.x(), top, tooltipWidth, tooltipHeight, this);
            top += component.getHeight(font);
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltipForNextFrame(font, List.of(text.getVisualOrderText()), x, y);
    }

    // The first tooltip set in a frame is drawn by renderDeferredElements(), beside the mouse.
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        if (deferredTooltip == null) deferredTooltip = () -> renderTooltip(font, lines.stream().map(ClientTooltipComponent::create).toList(), x, y,
                (screenWidth, screenHeight, mouseX, mouseY, w, h) -> new Vector2i(Math.max(4, Math.min(mouseX + 12, screenWidth - w - 4)),
                        Math.max(4, Math.min(mouseY - 12, screenHeight - h - 4))), null);
    }

    public void renderDeferredElements() {
        Runnable tooltip = deferredTooltip;
        deferredTooltip = null;
        if (tooltip != null) tooltip.run();
    }

    private String point(int x, int y) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        return Math.round(at.x) + "," + Math.round(at.y);
    }
}
