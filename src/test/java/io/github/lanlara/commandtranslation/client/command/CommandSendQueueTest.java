package io.github.lanlara.commandtranslation.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.lanlara.commandtranslation.TestGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.Test;

class CommandSendQueueTest {
    private static final String CANCELLED = "[chat] The command was not sent: the language or the settings changed before it could be translated.";

    // Presses Enter on each text with no tick in between, does what comes next, then lets the game run; returns what the server
    // received and the chat lines.
    private static List<String> send(Runnable next, String... texts) {
        TestGame.play(":lang de_de");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String text : texts) ((ChatScreen) Minecraft.getInstance().screen).handleChatInput(text, true);
            next.run();
            TestGame.main().settle();
        } finally {
            System.setOut(console);
        }
        console.print(printed);
        return Arrays.stream(printed.toString(StandardCharsets.UTF_8).split("\n"))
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
        ), send(() -> { }, "/locate structure minecraft:Festung", "hallo", "/spielmodus kreativ", "/gib @s minecraft:Proviant",
                "/gib @s minecraft:Diamant 2"));
    }

    @Test
    void cancelsTheCommandsWaitingWhenTheLanguageChanges() {
        assertEquals(List.of(CANCELLED, "[server] chat: hallo", CANCELLED, "[chat] <Steve> hallo"),
                send(() -> TestGame.main().act(":lang en_us"), "/gib @s minecraft:Diamant 2", "hallo", "/spielmodus kreativ"));
    }
}
