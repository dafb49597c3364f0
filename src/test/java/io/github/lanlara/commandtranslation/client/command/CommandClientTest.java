/*
 * Plays chat-box commands in the shared game and checks that aliases are parsed where they were
 * typed, so error positions and parse node ranges refer to the text on screen, while the server
 * receives canonical words. The second test saves a config with localizedInput off and checks that
 * aliases then reach the server as typed, restoring the default config in finally.
 */
package io.github.lanlara.commandtranslation.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.Test;

class CommandClientTest {
    @Test
    void typedAliasesParseWhereTypedAndReachTheServerCanonical() {
        String printed = TestGame.play(":lang de_de", "/spielmodus kreatix");
        // Position 12 is the start of "kreatix" in the typed "/spielmodus kreatix" (1 for the
        // slash, 10 for the alias, 1 for the space), not its canonical offset 10.
        assertTrue(printed.contains("error: Unknown game mode: kreatix at position 12: ...pielmodus <--[HERE]"), printed);

        printed = TestGame.play("/spielmodus kreativ");
        assertTrue(!printed.contains("error:"), printed);
        // Reads the parse of the chat box still open from the previous line.
        ParseResults<?> parse = CommandClient.inputParse(((ChatScreen) Minecraft.getInstance().screen).input);
        // 1..11 spans "spielmodus" and 12..19 spans "kreativ" in the typed text, not the shorter
        // canonical words.
        assertEquals(List.of(StringRange.between(1, 11), StringRange.between(12, 19)),
                parse.getContext().getNodes().stream().map(ParsedCommandNode::getRange).toList());

        // The first ":enter" sends the "/spielmodus kreativ" left in the box by the previous play
        // call.
        printed = TestGame.play(":enter", "/gib @s minecraft:Diamant 2", ":enter");
        assertTrue(printed.contains("[server] command: gamemode creative\n"), printed);
        assertTrue(printed.contains("[server] command: give @s minecraft:diamond 2\n"), printed);
    }

    @Test
    void switchedOffLeavesAliasesAsTyped() throws IOException {
        TestGame.main();
        Path directory = Minecraft.getInstance().gameDirectory.toPath().resolve("config");
        ClientConfig off = ClientConfig.current().copy();
        off.localizedInput = false;
        // Written before playing; the finally saves a default ClientConfig so later tests in the
        // shared game have localized input on again.
        ClientConfig.save(directory, off);
        try {
            String printed = TestGame.play(":lang de_de", "/spielmodus kreativ", ":enter", ":run spielmodus kreativ");
            assertTrue(printed.contains("error: Unknown or incomplete command"), printed);
            // Splitting keeps trailing empties with -1, so pieces minus one counts occurrences; 2
            // means both the chat box send and the ":run" send reached the server untranslated.
            assertEquals(2, printed.split("\\[server] command: spielmodus kreativ\n", -1).length - 1, printed);
        } finally {
            ClientConfig.save(directory, new ClientConfig());
        }
    }
}
