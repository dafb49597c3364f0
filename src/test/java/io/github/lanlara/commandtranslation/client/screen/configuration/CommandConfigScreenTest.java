/*
 * Drives the configuration screen through TestGame's scripted input. One test clicks a checkbox
 * and then Save, and checks the saving state, the return to the parent screen, the written file
 * and its effect on aliases. One puts a plain file where the config folder belongs so the save
 * fails, then checks the red error and that Cancel keeps the settings. One starts a second JVM on
 * a saved file and reads the values it shows.
 */
package io.github.lanlara.commandtranslation.client.screen.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class CommandConfigScreenTest {
    private static final Path CONFIG = TestGame.DIRECTORY.resolve("config");

    @Test
    void savesACheckboxClickedOnTheScreenFromTheModList() throws IOException {
        try {
            // By the later checks, widget 2 is the Localized input checkbox, which starts ticked
            // and is unticked here.
            TestGame.play(":lang de_de", ":chat", ":config", ":click 2");
            // Save clicked as :click does, but looked at before the client thread runs the save's completion
            Screen screen = Minecraft.getInstance().screen;
            // Renderable 9 is the Save button; clicking one pixel inside its corner hits it.
            AbstractWidget save = screen.renderables.get(9);
            assertTrue(save.mouseClicked(save.getX() + 1, save.getY() + 1, 0));
            assertEquals("Saving...", save.getMessage().getString());
            assertTrue(screen.renderables.stream().noneMatch(widget -> widget.active), "controls are inactive while saving");
            // settle lets the client thread run the save's completion, after which the parent
            // screen is back.
            TestGame.main().settle();
            assertInstanceOf(ChatScreen.class, Minecraft.getInstance().screen, "back to the parent");
            assertTrue(Files.readString(CONFIG.resolve("command_translation.json")).contains("\"localizedInput\": false"));
            assertFalse(ClientConfig.current().localizedInput);
            String printed = TestGame.play("/spielmodus kreativ", ":enter");
            // With localized input off, the German alias reaches the server as typed.
            assertTrue(printed.contains("[server] command: spielmodus kreativ"), "aliases are no longer translated: " + printed);
        } finally {
            ClientConfig.save(CONFIG, new ClientConfig());
        }
    }

    @Test
    void failedSaveShowsTheErrorInRedAndCancelKeepsTheSettings() throws IOException {
        TestGame.play(":lang en_us", ":chat");
        Path kept = TestGame.DIRECTORY.resolve("config.kept");
        // The real folder is moved aside and a regular file put in its place, so writing the
        // config fails; the finally block undoes both.
        if (Files.exists(CONFIG)) Files.move(CONFIG, kept);
        Files.createFile(CONFIG);
        try {
            String printed = TestGame.play(":config", ":click 2", ":click 10");
            // Only the output after the last Save click, widget 10, is checked.
            String after = printed.substring(printed.lastIndexOf("> :click 10"));
            assertTrue(after.contains("screen: Command Translation") && after.contains("checkbox [ ] Localized input"), after);
            assertTrue(after.contains("text: Could not save the configuration (\"Could not save the configuration\" red)"), after);
            assertFalse(after.contains("(inactive)") || after.contains("Saving"), "the controls are given back: " + after);
        } finally {
            Files.delete(CONFIG);
            if (Files.exists(kept)) Files.move(kept, CONFIG);
            else Files.createDirectories(CONFIG);
        }
        // Widget 11 is Cancel: the failed screen is left, reopening shows the checkbox ticked
        // again, and the file, if any, never got the unticked value.
        String printed = TestGame.play(":click 11", ":config", ":click 11");
        assertTrue(printed.contains("checkbox [x] Localized input"), printed);
        assertTrue(ClientConfig.current().localizedInput);
        Path file = CONFIG.resolve("command_translation.json");
        assertFalse(Files.exists(file) && Files.readString(file).contains("\"localizedInput\": false"), "Cancel saves nothing");
    }

    @Test
    void theNextStartReadsTheSavedFileBack() throws Exception {
        Path game = Path.of("target", "test-game-restart");
        ClientConfig saved = new ClientConfig();
        saved.localizedInput = false;
        saved.identifierStyle.bold = true;
        try {
            ClientConfig.save(game.resolve("config"), saved);
        } finally {
            ClientConfig.save(CONFIG, new ClientConfig());
        }
        // A fresh JVM runs the client main on the restart directory with this test's class path
        // and NeoForge's transforming class loader, so only the saved file can carry the values
        // over.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Xshare:off",
                "-Dlog4j2.level=WARN", "-Djava.system.class.loader=net.neoforged.fml.loading.TransformingClassLoader",
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", game.toString())
                .redirectErrorStream(true).start();
        // Closing standard input ends the script; readAllBytes then waits for the process to close
        // its output, and waitFor bounds the exit at 60 seconds.
        start.getOutputStream().write(":config\n:click 7\n:quit\n".getBytes(StandardCharsets.UTF_8));
        start.getOutputStream().close();
        String printed = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        assertTrue(printed.contains("checkbox [ ] Localized input") && printed.contains("checkbox [x] Enabled"), printed);
        assertTrue(printed.contains("Preview: Plains (\"Plains\" #55FFFF bold)"), printed);
    }
}
