/*
 * Sends several texts in one ":send" line, so the game does not run between them, and checks the
 * order in which the server and chat receive them. A command whose translation waits on server
 * suggestions holds back the texts after it instead of being overtaken, a translation that matches
 * more than one value is dropped with a chat message, and a language change cancels every command
 * still waiting.
 */
package io.github.lanlara.commandtranslation.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.lanlara.commandtranslation.TestGame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandSendQueueTest {
    /**
     * The exact chat line printed for each cancelled command.
     */
    private static final String CANCELLED = "[chat] The command was not sent: the language or the settings changed before it could be translated.";

    // Sends the texts at once, the game not running in between; returns what the server received and the chat lines.
    private static List<String> send(String texts) {
        // German first, so the aliases in the sent texts can resolve.
        TestGame.play(":lang de_de");
        // Keeps only lines the server received and chat lines, dropping the echo and other game
        // output.
        return Arrays.stream(TestGame.play(":send " + texts).split("\n"))
                .filter(line -> line.startsWith("[server] command") || line.startsWith("[server] chat") || line.startsWith("[chat]")).toList();
    }

    @Test
    void keepsTheOrderWhileACommandWaitsAndDropsAnAmbiguousOne() {
        // Festung is resolved through the server's suggestions; Proviant names both apple and bread.
        assertEquals(List.of(
                "[server] command: locate structure minecraft:stronghold",
                "[server] chat: hallo",
                "[chat] The nearest minecraft:Festung(minecraft:stronghold) is at [-544, ~, -600] (809 blocks away)",
                "[chat] <Steve> hallo",
                "[server] command: gamemode creative",
                "[chat] The command was not sent: a translated word matches more than one value.",
                "[server] command: give @s minecraft:diamond 2"
        ), send("/locate structure minecraft:Festung | hallo | /spielmodus kreativ | /gib @s minecraft:Proviant | /gib @s minecraft:Diamant 2"));
    }

    @Test
    void cancelsTheCommandsWaitingWhenTheLanguageChanges() {
        // Each command is cancelled in its own place while the plain chat text between them is
        // still sent, so order holds even for what is dropped.
        assertEquals(List.of(CANCELLED, "[server] chat: hallo", CANCELLED, "[chat] <Steve> hallo"),
                send("/gib @s minecraft:Diamant 2 | hallo | /spielmodus kreativ | :lang en_us"));
    }
}
