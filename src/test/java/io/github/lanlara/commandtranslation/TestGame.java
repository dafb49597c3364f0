/*
 * Starts one game for all tests on first use, in a freshly emptied directory holding a German
 * resource pack written to disk, and lets tests feed it lines as a player types them. Both methods
 * synchronize on the class, so a test calling play cannot race the first start. The game is never
 * restarted, so the language, config and screen each test leaves behind carry over to the next.
 * play captures standard output around the lines, returns it and also echoes it to the real
 * console, so the game's output still shows in the test log.
 */
package io.github.lanlara.commandtranslation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

/** The stand-in game, started once for all tests with a German pack written as a translator makes one, and played by lines. */
public final class TestGame {
    /**
     * A relative path, resolved against the working directory; it is wiped and rebuilt only on the
     * first call to main in a run.
     */
    public static final Path DIRECTORY = Path.of("target", "test-game");
    /**
     * The gamemode alias holds two names joined by '|'; apple and bread both get "Proviant" and
     * two structure tags both get "Ruine", which the suggestion tests use to check a name shared
     * by several identifiers.
     */
    private static final String GERMAN = """
            {
              "command_translation.command.gamemode.alias": "spielmodus|modus",
              "command_translation.value.creative.alias": "kreativ",
              "command_translation.command.give.alias": "gib",
              "item.minecraft.diamond": "Diamant",
              "command_translation.help.command.gamemode": "Ändert den Spielmodus.",
              "command_translation.syntax.argument.gamemode.gamemode": "Modus",
              "command_translation.help.argument.gamemode.gamemode": "Der neue Spielmodus.",
              "command_translation.registry.minecraft:data_component_type.minecraft:damage.name": "Schaden",
              "command_translation.autocomplete.hint.remove_component": "(Komponente entfernen)",
              "command_translation.autocomplete.hint.loading": "[Vorschläge nicht geladen]",
              "item.minecraft.apple": "Proviant",
              "item.minecraft.bread": "Proviant",
              "command_translation.help.registry.minecraft:item.minecraft:bread": "Sättigt gut",
              "command_translation.tag.worldgen.structure.minecraft.ruined_portal": "Ruine",
              "command_translation.tag.worldgen.structure.minecraft.mineshaft": "Ruine",
              "command_translation.tag.worldgen.structure.minecraft.old_mine": "Stollen",
              "structure.minecraft.stronghold": "Festung"
            }
            """;
    /**
     * Null until main first runs; from then on every test reuses this instance.
     */
    private static Main main;

    private TestGame() {
    }

    /**
     * Synchronized so two callers cannot both see null and start the game twice.
     */
    public static synchronized Main main() {
        if (main == null) {
            try {
                if (Files.exists(DIRECTORY)) {
                    try (Stream<Path> files = Files.walk(DIRECTORY)) {
                        // Reverse order visits children before their parent directory, so each
                        // directory is already empty when its own delete runs; File.delete reports
                        // failure by returning false, so nothing here throws on a leftover file.
                        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                    }
                }
                Path pack = DIRECTORY.resolve("resourcepacks/german");
                Files.createDirectories(pack.resolve("assets/command_translation/lang"));
                Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"description\": \"German commands\", \"pack_format\": 69}}");
                Files.writeString(pack.resolve("assets/command_translation/lang/de_de.json"), GERMAN);
                // The game starts in en_us; tests that need German switch with a ":lang de_de"
                // line.
                main = Main.start(DIRECTORY, "en_us");
            } catch (IOException failure) {
                // Rethrown unchecked so callers, including test methods that declare nothing, need
                // not handle IOException.
                throw new UncheckedIOException(failure);
            }
        }
        return main;
    }

    /** Plays the lines as the player types them and returns what the game printed meanwhile. */
    public static synchronized String play(String... lines) {
        Main game = main();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush with UTF-8 so German text such as "Sättigt" survives the round trip into the
        // returned string.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                // Echoes each line with a "> " prefix so the output shows which input every
                // response follows.
                System.out.println("> " + line);
                game.act(line);
                game.settle();
            }
        } finally {
            // Restored in finally so a line that throws does not leave System.out captured for
            // later tests.
            System.setOut(console);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        // The captured text is replayed on the real console as well as returned.
        console.print(output);
        return output;
    }
}
