package io.github.lanlara.commandtranslation.client.screen.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.lanlara.commandtranslation.TestGame;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class TooltipPanelsTest {
    private static final CommandTooltip.Document CARD = new CommandTooltip.Document(
            Component.literal("/gamemode"), Component.literal("Changes the game mode."),
            List.of(new CommandTooltip.Token(Component.literal("/gamemode"), Component.empty()),
                    new CommandTooltip.Token(Component.literal("<gamemode>"), Component.literal("mode"))),
            List.of(new CommandTooltip.Parameter(Component.literal("mode <gamemode>"), Component.literal("The new game mode.")),
                    new CommandTooltip.Parameter(Component.literal("target <target>"), Component.literal("The players."))));

    @Test
    void packsParametersBesideTheMainPanelOrBelowItWhenTheScreenIsNarrow() {
        TestGame.main();
        Font font = new Font();
        // Wide screen: the parameters stand in a column right of the main panel, below the mouse and right of it.
        List<TooltipPanels.Placement> wide = TooltipPanels.arrange(CARD, font, 427, 240, 20, 20);
        TooltipPanels.Placement main = wide.get(0);
        assertEquals(List.of(32, 32), List.of(main.x(), main.y()));
        int first = height(wide.get(1), font);
        // Panels are 10 px apart. The first parameter starts at main's right edge plus 10, level
        // with main's top.
        assertEquals(List.of(main.x() + main.width() + 10, main.y()), List.of(wide.get(1).x(), wide.get(1).y()));
        assertEquals(List.of(wide.get(1).x(), main.y() + first + 10), List.of(wide.get(2).x(), wide.get(2).y()));

        // Narrow screen: below the main panel, and the card moves left of the mouse near the right edge.
        List<TooltipPanels.Placement> narrow = TooltipPanels.arrange(CARD, font, 220, 240, 200, 20);
        main = narrow.get(0);
        assertEquals(List.of(main.x(), main.y() + height(main, font) + 10), List.of(narrow.get(1).x(), narrow.get(1).y()));
        // Near the right edge the card flips, so its right edge ends 12 px left of the mouse at x
        // 200.
        assertEquals(200 - 12 - main.width(), main.x());

        // Too short for the column below: the next parameter starts a column of its own beside it.
        List<TooltipPanels.Placement> low = TooltipPanels.arrange(CARD, font, 427, 60, 20, 20);
        // A screen height of 60 cannot hold both parameters stacked, so the second one shares the
        // first's top, 10 px to its right.
        assertEquals(low.get(1).y(), low.get(2).y());
        assertEquals(low.get(1).x() + low.get(1).width() + 10, low.get(2).x());

        // Narrow and short: the new column starts below the main panel too, not over it.
        List<TooltipPanels.Placement> corner = TooltipPanels.arrange(CARD, font, 220, 100, 200, 20);
        main = corner.get(0);
        // The new column starts at main's bottom plus 10, so it does not cover the main panel.
        assertEquals(List.of(main.y() + height(main, font) + 10, corner.get(1).x() + corner.get(1).width() + 10),
                List.of(corner.get(2).y(), corner.get(2).x()));
    }

    /**
     * The height is measured at the width the panel was placed with.
     */
    private static int height(TooltipPanels.Placement placement, Font font) {
        return TooltipPanels.measure(placement.panel(), font, placement.width()).height();
    }
}
