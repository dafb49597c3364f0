/*
 * Runs "/command_translation export" in English, waits for the export to finish, then opens the
 * written zip and checks its pack metadata, language keys, manifest and guide. The export argument
 * suggests the mod namespace but not minecraft, and the language file covers another mod's warp
 * command while leaving out the game's commands. Every exported pack is deleted afterwards.
 */
package io.github.lanlara.commandtranslation.client.command.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.lanlara.commandtranslation.TestGame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

class TranslationExportCommandTest {
    @Test
    void writesATemplatePackOfTheOtherModsCommands() throws IOException {
        // The line ending in a space prints suggestions; the second line is then sent with
        // ":enter".
        String printed = TestGame.play(":lang en_us", "/command_translation export ", "/command_translation export", ":enter");
        assertTrue(printed.contains("1. command_translation"), "the namespaces are suggested");
        // Multiline mode makes ^ and $ match per line, so no suggestion row may consist of just
        // "minecraft".
        assertFalse(Pattern.compile("(?m)^[> ] \\d+\\. minecraft$").matcher(printed).find(), printed);
        // The export finishes later; up to 50 ":tick" lines are played, appending their output,
        // until "Exported " appears.
        for (int tick = 0; tick < 50 && !printed.contains("Exported "); tick++) printed += TestGame.play(":tick");
        // The zip path is taken from the message; \S+ assumes it holds no spaces.
        Matcher exported = Pattern.compile("Exported 1 commands with \\d+ keys \\(\\d+ without descriptions\\) to (\\S+\\.zip)").matcher(printed);
        assertTrue(exported.find(), printed);
        assertTrue(printed.contains("1 commands have no known namespace"), printed);
        // try-with-resources closes the zip before the finally block runs, so the file is no
        // longer open when it is deleted.
        try (ZipFile zip = new ZipFile(exported.group(1))) {
            JsonObject pack = json(zip, "pack.mcmeta").getAsJsonObject("pack");
            assertEquals("[69,0]", pack.get("min_format").toString());
            assertEquals("[69,0]", pack.get("max_format").toString());
            JsonObject lang = json(zip, "assets/command_translation/lang/en_us.json");
            // Keys are looked up with the "command_translation." prefix added.
            for (String key : new String[] {"command.warp.alias", "literal.warp.set.alias", "value.true.alias", "syntax.argument.warp.set.name"})
                assertTrue(lang.has("command_translation." + key), key + " in " + lang);
            assertFalse(lang.keySet().stream().anyMatch(key -> key.contains("gamemode")), "the game's commands are left out");
            assertEquals("en_us", json(zip, "translation-manifest.json").get("target_language").getAsString());
            assertTrue(text(zip, "TRANSLATING.md").contains("lang/en_us.json"));
        } finally {
            // Only files starting with "command-translation-" are deleted, which leaves the German
            // test pack in place.
            try (Stream<Path> packs = Files.list(TestGame.DIRECTORY.resolve("resourcepacks"))) {
                for (Path file : packs.filter(file -> file.getFileName().toString().startsWith("command-translation-")).toList())
                    Files.delete(file);
            }
        }
    }

    private static JsonObject json(ZipFile zip, String name) throws IOException {
        return JsonParser.parseString(text(zip, name)).getAsJsonObject();
    }

    private static String text(ZipFile zip, String name) throws IOException {
        // Reads a whole entry as UTF-8 text, used for the JSON files and for TRANSLATING.md alike.
        return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
    }
}
