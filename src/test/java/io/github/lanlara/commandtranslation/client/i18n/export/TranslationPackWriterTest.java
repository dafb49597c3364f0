/*
 * Builds a resource directory with one pack whose command_translation lang folder holds the given
 * English map and, if any, the target language's current translations. It then runs
 * TranslationPackWriter.write over the client's captured command tree and parses the resulting
 * zip's lang file and translation-manifest.json. The tests check which keys the export keeps or
 * leaves out, by namespace and by what the current language already covers. They also check what
 * the manifest lists as protected keys, namespaces and missing descriptions.
 */
package io.github.lanlara.commandtranslation.client.i18n.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.command.export.CommandExportCatalog;
import io.github.lanlara.commandtranslation.client.i18n.ExportPackMetadata;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exports of the server stand-in's tree (the other mod's root "warp" with "set <name> [<public>]" and "<name>"). */
class TranslationPackWriterTest {
    private static final String P = "command_translation.";
    /**
     * JUnit gives each test a new directory; the written zips go straight into it, while each
     * export's packs get their own subfolder.
     */
    @TempDir
    Path directory;
    private TranslationPackWriter.Result result;
    /**
     * lang and manifest hold the last export that produced a file; an export without one leaves
     * them unchanged.
     */
    private JsonObject lang;
    private JsonObject manifest;

    @Test
    void keepsTheCommandsOfTheChosenNamespace() throws IOException {
        Map<String, String> english = Map.of(P + "command.warp.namespace", "warpmod");
        export("en_us", "", english, Map.of());
        assertEquals(1, result.commands(), "only warp: the game's commands and the mod's own are left out");
        assertEquals(0, result.unknownNamespaces());
        assertTrue(lang.has(P + "value.true.alias") && lang.keySet().stream()
                .noneMatch(key -> key.matches("command_translation\\.(command|literal|syntax\\.argument)\\.(?!warp\\.).*")), lang.toString());
        // The namespace argument is matched against the value the English file gives
        // command.warp.namespace; "other" matches no root, so no zip is written.
        export("en_us", "warpmod", english, Map.of());
        assertTrue(result.file().isPresent() && lang.has(P + "command.warp.alias"));
        export("en_us", "other", english, Map.of());
        assertTrue(result.file().isEmpty(), "nothing to export");
    }

    @Test
    void leavesOutCoveredKeysAndProtectsBindingKeys() throws IOException {
        export("de_de", "", Map.of(P + "help.argument.warp.name.registry", "minecraft:item"),
                Map.of(P + "command.warp.alias", "reise", P + "value.true.alias", "ja"));
        // Keys the current German file already defines are left out, while value.false.alias,
        // which it lacks, still appears with its English text.
        assertFalse(lang.has(P + "command.warp.alias") || lang.has(P + "value.true.alias"), lang.toString());
        assertEquals("false", lang.get(P + "value.false.alias").getAsString());
        assertEquals("minecraft:item", lang.get(P + "help.argument.warp.name.registry").getAsString());
        assertEquals("[\"" + P + "command.warp.namespace\",\"" + P + "help.argument.warp.name.registry\"]",
                manifest.get("protected_keys").toString());
        // Once the current language itself defines the namespace key, that key is neither exported
        // nor protected, and the manifest still maps the warp root to warpmod.
        export("de_de", "", Map.of(), Map.of(P + "command.warp.namespace", "warpmod"));
        assertFalse(lang.has(P + "command.warp.namespace"));
        assertEquals("[]", manifest.get("protected_keys").toString());
        assertEquals("{\"warp\":\"warpmod\"}", manifest.get("namespaces").toString());
    }

    @Test
    void listsTheDescriptionsNeitherLanguageHas() throws IOException {
        export("de_de", "", Map.of(P + "help.command.warp", "Travels to a waypoint.", P + "help.argument.warp.name", "The waypoint."),
                Map.of(P + "help.argument.warp.set", "Setzt einen Wegpunkt."));
        assertEquals("Travels to a waypoint.", lang.get(P + "help.command.warp").getAsString());
        assertEquals("The waypoint.", lang.get(P + "help.argument.warp.set.name").getAsString(), "from the root's argument of that name");
        assertFalse(lang.has(P + "help.argument.warp.set"));
        // The public argument of set and its two values have a description in neither file, which
        // gives the count of 3.
        assertEquals("[\"" + P + "help.value.warp.set.name.public.false\",\"" + P + "help.value.warp.set.name.public.true\",\""
                + P + "help.argument.warp.set.name.public\"]", manifest.get("missing_descriptions").toString());
        assertEquals(3, result.missingDescriptions());
    }

    private void export(String language, String namespace, Map<String, String> english, Map<String, String> current) throws IOException {
        Path packs = Files.createTempDirectory(directory, "packs");
        Path files = Files.createDirectories(packs.resolve("test/assets/command_translation/lang"));
        Files.writeString(files.resolve("en_us.json"), new Gson().toJson(english));
        // With an empty map no file for the target language exists, so that language covers
        // nothing.
        if (!current.isEmpty()) Files.writeString(files.resolve(language + ".json"), new Gson().toJson(current));
        TestGame.main();
        // The connection is used right away, so TestGame.main() must leave the client connected.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        result = TranslationPackWriter.write(new MultiPackResourceManager(packs),
                CommandExportCatalog.capture(connection.getCommands(), connection.getSuggestionsProvider()), language, namespace,
                directory, ExportPackMetadata.create("test"), "guide");
        if (result.file().isEmpty()) return;
        try (ZipFile zip = new ZipFile(result.file().get().toFile())) {
            lang = json(zip, "assets/command_translation/lang/" + language + ".json");
            manifest = json(zip, "translation-manifest.json");
        }
    }

    private static JsonObject json(ZipFile zip, String name) throws IOException {
        return JsonParser.parseString(new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
