/*
 * Draws a command Document as one or more ordinary tooltips. TooltipPanels.arrange splits the
 * document into placed panels. Each panel is wrapped in a Content and passed to renderTooltip on
 * its own. The positioner hands back the given x and y, so the position chosen by arrange is used
 * as is. When style is set it is parsed as an identifier for the tooltip background; null passes
 * null through.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.i18n.IdentifierAccess;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import org.joml.Vector2i;

/** Draws command cards through Minecraft's regular tooltip pipeline. */
public final class CommandTooltipDrawing {
	private CommandTooltipDrawing() {
	}

	public static void render(
		GuiGraphics graphics,
		Font font,
		CommandTooltip.Document document,
		int mouseX,
		int mouseY,
		String style
	) {
		for (TooltipPanels.Placement panel : TooltipPanels.arrange(
			document,
			font,
			graphics.guiWidth(),
			graphics.guiHeight(),
			mouseX,
			mouseY
		)) {
			// Content lays out the panel text from TooltipPanels.measure. getWidth re-measures
			// with the font that the tooltip pipeline supplies. getHeight reads the latest layout
			// plus 2 pixels. The constructor measures once, so getHeight has a layout even before
			// getWidth runs. renderImage then draws each run at its offset and scale.
			var content = new Content(panel.panel(), panel.width(), font);
			graphics.renderTooltip(
				font,
				List.of(content),
				panel.x(),
				panel.y(),
				(screenWidth, screenHeight, x, y, width, height) -> new Vector2i(x, y),
				style == null ? null : IdentifierAccess.tryParse(style)
			);
		}
	}

	private static final class Content implements ClientTooltipComponent {
		private final TooltipPanels.Panel panel;
		private final int width;
		private TooltipPanels.Layout layout;

		private Content(TooltipPanels.Panel panel, int width, Font font) {
			this.panel = panel;
			this.width = width;
			this.layout = TooltipPanels.measure(panel, font, width);
		}

		@Override
		public int getWidth(Font font) {
			layout = TooltipPanels.measure(panel, font, width);
			return layout.width();
		}

		@Override
		public int getHeight(Font font) {
			return layout.height() + 2;
		}

		@Override
		public void renderImage(Font font, int x, int y, int width, int height, GuiGraphics graphics) {
			for (TooltipPanels.Run run : layout.runs()) {
				graphics.pose().pushMatrix();
				try {
					// Translate and scale are applied inside a push/pop pair for each run, so one
					// run's scale never carries into the next. The finally block pops even if
					// drawing throws.
					graphics.pose().translate(x + run.x(), y + run.y());
					graphics.pose().scale(run.scale(), run.scale());
					graphics.drawString(font, run.text(), 0, 0, run.color(), true);
				} finally {
					graphics.pose().popMatrix();
				}
			}
		}
	}
}
