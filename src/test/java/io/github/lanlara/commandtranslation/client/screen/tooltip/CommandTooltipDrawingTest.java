/*
 * Types the German alias /spielmodus and checks the help card printed for its command word. The
 * card holds the command and description, a usage row pairing each translated word with its
 * original, and a parameter section after the "--" line.
 */
package io.github.lanlara.commandtranslation.client.screen.tooltip;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.TestGame;

import org.junit.jupiter.api.Test;

class CommandTooltipDrawingTest {
    @Test
    void hoveringTheCommandWordDrawsItsCardAsPanels() {
        String printed = TestGame.play(":lang de_de", "/spielmodus");
        String card = printed.substring(printed.indexOf("help:"));
        assertTrue(card.startsWith("help:\n  minecraft:/gamemode\n  Ändert den Spielmodus.\n"), card);
        assertTrue(card.matches("(?s).*\n  minecraft:spielmodus +Modus\n +/gamemode +<gamemode> \\[<target>]\n.*"), card);
        assertTrue(card.contains("\n  --\n  minecraft:Modus <gamemode>\n  Der neue Spielmodus.\n"), card);
    }
}
