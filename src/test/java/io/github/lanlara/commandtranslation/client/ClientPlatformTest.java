/*
 * Checks that a command sent through a ":run" line, without the chat box, is still translated from
 * its German aliases to "gamemode creative" before it reaches the server.
 */
package io.github.lanlara.commandtranslation.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.TestGame;

import org.junit.jupiter.api.Test;

class ClientPlatformTest {
    @Test
    void translatesACommandSentWithoutTheChatBox() {
        String printed = TestGame.play(":lang de_de", ":run /spielmodus kreativ");
        assertTrue(printed.contains("[server] command: gamemode creative\n"), printed);
    }
}
