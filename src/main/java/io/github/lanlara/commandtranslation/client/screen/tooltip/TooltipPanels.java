/*
 * Turns a command tooltip document into screen-positioned panels and text runs. arrange builds one
 * full-scale main panel plus one panel per parameter, sizes them with contentWidth, packs them
 * with pack, and then moves the block beside the cursor within the screen. measure lays out a
 * single panel at a given width as Runs of wrapped title, description and syntax rows; pack calls
 * it to get heights. syntaxTokens merges bracket and pipe tokens into neighbouring words before
 * both width estimation and syntax layout. When compactParameterTooltips is set, parameter panels
 * use 0.80 scale and a narrower width cap.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import io.github.lanlara.commandtranslation.client.config.ClientConfig;
import io.github.lanlara.commandtranslation.client.i18n.MinecraftText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Measures the panels of a command tooltip and packs them around the cursor. */
public final class TooltipPanels {
	/**
	 * Pixel spacing between panels, whether they sit side by side or stacked.
	 */
	private static final int GAP = 10;
	/**
	 * Horizontal spacing between syntax cells on one row.
	 */
	private static final int SYNTAX_GAP = 3;
	/**
	 * Annotations are drawn at this scale above each syntax word, so their widths and heights are
	 * multiplied by it wherever they are measured.
	 */
	private static final float ANNOTATION_SCALE = 0.65F;

	/**
	 * One line of text positioned relative to its panel's top-left corner, with its own scale and
	 * ARGB color.
	 */
	public record Run(FormattedCharSequence text, int x, int y, float scale, int color) {
	}

	public record Layout(int width, int height, List<Run> runs) {
		public Layout {
			// List.copyOf stores an unmodifiable copy, so later changes to the caller's list do
			// not reach the layout.
			runs = List.copyOf(runs);
		}
	}

	public record Panel(Component title, Component description, List<CommandTooltip.Token> syntax, float scale) {
	}

	/**
	 * pack fills in x and y relative to the packed block; arrange shifts them to screen
	 * coordinates.
	 */
	public record Placement(Panel panel, int width, int x, int y) {
	}

	/**
	 * One syntax token: its wrapped word lines, its wrapped annotation lines, and the wider of the
	 * two at their drawn scales.
	 */
	private record Cell(List<FormattedCharSequence> original, List<FormattedCharSequence> annotation, int width) {
	}

	private record Packing(List<Placement> placements, int width, int height) {
	}

	private TooltipPanels() {
	}

	public static List<Placement> arrange(
		CommandTooltip.Document document,
		Font font,
		int width,
		int height,
		int mouseX,
		int mouseY
	) {
		// Leaves an 8-pixel margin on each side and is never below 1, so very small screens still
		// yield positive limits.
		int availableWidth = Math.max(1, width - 16);
		int availableHeight = Math.max(1, height - 16);
		Panel main = new Panel(document.title(), document.description(), document.syntax(), 1.0F);
		float secondaryScale = ClientConfig.current().compactParameterTooltips ? 0.80F : 1.0F;
		List<Panel> parameters = document.parameters().stream()
			.map(parameter -> new Panel(parameter.title(), parameter.description(), List.of(), secondaryScale))
			.toList();
		// The main panel is capped at 288 pixels and parameter panels at 168 or 240. Every
		// parameter panel takes the widest one's width so they line up in columns; with no
		// parameters this width is 0.
		int mainWidth = contentWidth(main, font, Math.min(288, availableWidth));
		int secondaryWidth = parameters.stream()
			.mapToInt(panel -> contentWidth(
				panel,
				font,
				Math.min(ClientConfig.current().compactParameterTooltips ? 168 : 240, availableWidth)
			))
			.max()
			.orElse(0);

		Packing best = pack(main, parameters, font, mainWidth, secondaryWidth, availableWidth, availableHeight);
		// Puts the block 12 pixels right of and below the cursor, flipping to the left or above
		// when it would cross the 8-pixel margin. Example: width 400, mouseX 300, block 150 wide
		// gives 312+150 > 392, so x = 300-150-12 = 138.
		int preferredX = mouseX + 12 + best.width() <= width - 8 ? mouseX + 12 : mouseX - best.width() - 12;
		int preferredY = mouseY + 12 + best.height() <= height - 8 ? mouseY + 12 : mouseY - best.height() - 12;
		// Clamps the block into the margin; for a block wider than the screen, the outer max of 8
		// wins, so the left edge stays visible.
		int originX = Math.max(8, Math.min(preferredX, width - best.width() - 8));
		int originY = Math.max(8, Math.min(preferredY, height - best.height() - 8));
		List<Placement> placements = new ArrayList<>();
		for (Placement placement : best.placements()) {
			placements.add(new Placement(
				placement.panel(),
				placement.width(),
				originX + placement.x(),
				originY + placement.y()
			));
		}
		return placements;
	}

	private static int contentWidth(Panel panel, Font font, int maximum) {
		// Title and description are measured unwrapped and scaled. Syntax width sums every merged
		// token cell (the wider of the word and its scaled annotation) plus gaps, as if all tokens
		// sat on one row.
		int textWidth = (int) Math.ceil(Math.max(font.width(panel.title()), font.width(panel.description())) * panel.scale());
		List<CommandTooltip.Token> syntax = syntaxTokens(panel.syntax());
		int syntaxWidth = syntax.stream()
			.mapToInt(token -> Math.max(font.width(token.original()), (int) Math.ceil(font.width(token.annotation()) * ANNOTATION_SCALE)))
			.sum() + Math.max(0, syntax.size() - 1) * SYNTAX_GAP;
		// Clamps to at least 80, then to maximum, then to at least 1. Example: a 40-pixel title
		// with no syntax gives 80; a 500-pixel description with maximum 288 gives 288.
		return Math.max(1, Math.min(maximum, Math.max(80, Math.max(textWidth, syntaxWidth))));
	}

	private static Packing pack(
		Panel main,
		List<Panel> parameters,
		Font font,
		int mainWidth,
		int secondaryWidth,
		int availableWidth,
		int availableHeight
	) {
		List<Placement> placements = new ArrayList<>();
		placements.add(new Placement(main, mainWidth, 0, 0));
		// Parameters form a column to the right of the main panel if one secondary width fits
		// there; otherwise the column starts below the main panel at x 0.
		int mainHeight = measure(main, font, mainWidth).height();
		int x = mainWidth + GAP;
		int y = 0;
		if (x + secondaryWidth > availableWidth) {
			x = 0;
			y = mainHeight + GAP;
		}
		// Each new column restarts at this y, so columns stay top-aligned with the first one.
		int top = y;
		int width = mainWidth;
		int height = mainHeight;
		for (Panel panel : parameters) {
			int panelHeight = measure(panel, font, secondaryWidth).height();
			// A new column starts only when the current column already holds a panel, the next
			// panel would run past the available height, and another column still fits in the
			// width; otherwise panels keep stacking downward.
			if (y > top && y + panelHeight > availableHeight && x + secondaryWidth * 2 + GAP <= availableWidth) {
				x += secondaryWidth + GAP;
				y = top;
			}
			placements.add(new Placement(panel, secondaryWidth, x, y));
			width = Math.max(width, x + secondaryWidth);
			height = Math.max(height, y + panelHeight);
			y += panelHeight + GAP;
		}
		return new Packing(placements, width, height);
	}

	public static Layout measure(Panel panel, Font font, int width) {
		List<Run> runs = new ArrayList<>();
		int y = text(runs, font, panel.title(), width, 0, panel.scale(), 0xFFFF_CC55);
		// An empty description adds no runs and no 2-pixel spacing.
		if (!panel.description().getString().isEmpty()) {
			y = text(runs, font, panel.description(), width, y + 2, panel.scale(), 0xFFF0_F0F0);
		}

		if (!panel.syntax().isEmpty()) {
			y += 5;
			List<Cell> line = new ArrayList<>();
			int x = 0;
			for (CommandTooltip.Token token : syntaxTokens(panel.syntax())) {
				String original = token.original().getString();
				String annotation = token.annotation().getString();
				// An annotation that only repeats the word without slashes and angle brackets,
				// ignoring case, is not shown. For example, original <target> with annotation
				// target gets no annotation row.
				boolean annotated = !annotation.isBlank()
					&& !annotation.equalsIgnoreCase(original.replace("/", "").replace("<", "").replace(">", ""));
				List<FormattedCharSequence> originals = original.isBlank()
					? List.of(token.original().getVisualOrderText())
					: font.split(token.original(), Math.max(1, width));
				List<FormattedCharSequence> annotations = annotated
					? font.split(token.annotation(), Math.max(1, (int) (width / ANNOTATION_SCALE)))
					: List.of();
				int originalWidth = originals.stream().mapToInt(font::width).max().orElse(0);
				int annotationWidth = (int) Math.ceil(annotations.stream().mapToInt(font::width).max().orElse(0) * ANNOTATION_SCALE);
				int cellWidth = Math.max(originalWidth, annotationWidth);
				int gap = line.isEmpty() ? 0 : SYNTAX_GAP;
				// Wraps to a new row when the next cell would overflow, but never leaves a row
				// empty, so a cell wider than width sits alone on its row.
				if (!line.isEmpty() && x + gap + cellWidth > width) {
					y = syntaxLine(runs, font, line, y);
					line.clear();
					x = 0;
					gap = 0;
				}
				line.add(new Cell(originals, annotations, cellWidth));
				x += gap + cellWidth;
			}
			if (!line.isEmpty()) {
				y = syntaxLine(runs, font, line, y);
			}
		}
		// The reported height is never below one font line.
		return new Layout(width, Math.max(font.lineHeight, y), runs);
	}

	/**
	 * Opening brackets and pipes collect in prefix and are glued to the front of the next word,
	 * closing brackets are appended to the previous word, and blank tokens are dropped. Example:
	 * [, <count>, ] becomes one token [<count>]. A closing bracket with nothing before it becomes
	 * an ordinary word, and a prefix left over at the end becomes its own unannotated token.
	 */
	private static List<CommandTooltip.Token> syntaxTokens(List<CommandTooltip.Token> tokens) {
		List<CommandTooltip.Token> result = new ArrayList<>();
		StringBuilder prefix = new StringBuilder();
		for (CommandTooltip.Token token : tokens) {
			String raw = token.original().getString();
			if (raw.isBlank()) {
				continue;
			}
			if (raw.equals("[") || raw.equals("(")) {
				prefix.append(raw);
			} else if (raw.equals("|")) {
				prefix.append("| ");
			} else if ((raw.equals("]") || raw.equals(")")) && !result.isEmpty()) {
				// A closing bracket is attached to the preceding token.
				CommandTooltip.Token previous = result.remove(result.size() - 1);
				result.add(new CommandTooltip.Token(
					previous.original().copy().append(raw),
					previous.annotation()
				));
			} else {
				String bare = raw.replace("/", "").replace("<", "").replace(">", "");
				Component annotation = token.annotation().getString().equalsIgnoreCase(bare)
					? MinecraftText.empty()
					: token.annotation();
				result.add(new CommandTooltip.Token(
					MinecraftText.literal(prefix.toString()).append(token.original()),
					annotation
				));
				prefix.setLength(0);
			}
		}
		if (!prefix.isEmpty()) {
			result.add(new CommandTooltip.Token(MinecraftText.literal(prefix.toString()), MinecraftText.empty()));
		}
		return result;
	}

	private static int text(List<Run> runs, Font font, Component component, int width, int y, float scale, int color) {
		// Wraps at width divided by scale so scaled lines fit the width; each line moves y down by
		// the scaled line height rounded up. Example: scale 0.80 with line height 9 gives 8 pixels
		// per line.
		for (FormattedCharSequence line : font.split(component, Math.max(1, (int) (width / scale)))) {
			runs.add(new Run(line, 0, y, scale, color));
			y += (int) Math.ceil(font.lineHeight * scale);
		}
		return y;
	}

	private static int syntaxLine(List<Run> runs, Font font, List<Cell> cells, int y) {
		// The annotation band is as tall as the tallest scaled annotation stack in the row, plus
		// one pixel when any annotation exists. Every cell's words start below this band, so the
		// words in a row line up.
		int annotationHeight = cells.stream()
			.mapToInt(cell -> (int) Math.ceil(cell.annotation().size() * font.lineHeight * ANNOTATION_SCALE))
			.max()
			.orElse(0);
		if (annotationHeight > 0) {
			annotationHeight++;
		}
		int originalHeight = cells.stream().mapToInt(cell -> cell.original().size() * font.lineHeight).max().orElse(font.lineHeight);
		int x = 0;
		for (Cell cell : cells) {
			int row = 0;
			for (FormattedCharSequence annotation : cell.annotation()) {
				// Annotation and word lines are each centered in the cell width, with the offset
				// floored at 0.
				int offset = Math.max(0, (cell.width() - (int) Math.ceil(font.width(annotation) * ANNOTATION_SCALE)) / 2);
				runs.add(new Run(
					annotation,
					x + offset,
					y + (int) Math.ceil(row++ * font.lineHeight * ANNOTATION_SCALE),
					ANNOTATION_SCALE,
					0xFFAA_AAAA
				));
			}
			row = 0;
			for (FormattedCharSequence original : cell.original()) {
				int offset = Math.max(0, (cell.width() - font.width(original)) / 2);
				runs.add(new Run(original, x + offset, y + annotationHeight + row++ * font.lineHeight, 1.0F, 0xFFFF_FFFF));
			}
			x += cell.width() + SYNTAX_GAP;
		}
		// Moves y below the row with 2 pixels of spacing. Example: line height 9 and one
		// annotation line give ceil(5.85)=6, plus 1 makes 7, plus 9 for the words, so the next row
		// starts 18 pixels lower.
		return y + annotationHeight + originalHeight + 2;
	}
}
