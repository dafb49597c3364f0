/*
 * Builds a small Brigadier tree and an alias table in memory, with no running game, and checks
 * that CommandAliases.translate turns localized words back into canonical ones. The tree has a
 * command with a word argument, help with a greedy argument, two sibling literals under effect,
 * and an execute run node that redirects to the root. Translation must therefore continue into
 * nested and redirected commands, and an alias given to two nodes or values must be left as typed.
 */
package io.github.lanlara.commandtranslation.client.command;

import static com.mojang.brigadier.builder.LiteralArgumentBuilder.literal;
import static com.mojang.brigadier.builder.RequiredArgumentBuilder.argument;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommandAliasesTest {
    /**
     * Matched by identity in the value lookup below, so only the gamemode argument offers
     * "creative" and "survival".
     */
    private static final StringArgumentType MODE = StringArgumentType.word();
    // As a pack names them, by node path or value; "weg" and "k" are each given to two nodes or values.
    private static final Map<String, List<String>> NAMES = Map.of("gamemode", List.of("spielmodus"),
            "value.creative", List.of("kreativ", "k"), "value.survival", List.of("k"), "help", List.of("hilfe"),
            "execute", List.of("ausführen"), "execute.run", List.of("los"), "effect.give", List.of("geben", "weg"),
            "effect.clear", List.of("weg"));

    /**
     * A new dispatcher and alias set per call keep the tests independent; the lambdas look names
     * up by node path, list values only for MODE, and return each name as its own single entry.
     */
    private static String translate(String input) {
        CommandDispatcher<Object> server = new CommandDispatcher<>();
        server.register(literal("gamemode").then(argument("gamemode", MODE).executes(context -> 1)));
        server.register(literal("help").then(argument("command", StringArgumentType.greedyString()).executes(context -> 1)));
        server.register(literal("effect").then(literal("give").executes(context -> 1)).then(literal("clear").executes(context -> 1)));
        LiteralCommandNode<Object> execute = server.register(literal("execute"));
        // The fourth constructor argument makes run redirect to the root, so after "los" parsing
        // starts over at the top-level commands.
        execute.addChild(new LiteralCommandNode<>("run", null, source -> true, server.getRoot(), null, false));
        CommandAliases<Object> aliases = new CommandAliases<>(server, (node, path) -> NAMES.getOrDefault(path, List.of()),
                type -> type == MODE ? List.of("creative", "survival") : List.of(), (root, name) -> List.of(name));
        // Only the canonical text is compared; offset 0 and a plain Object stand for the start
        // position and the command source.
        return aliases.translate(input, 0, new Object()).canonical();
    }

    @Test
    void translatesCommandsArgumentsOfHelpAndCommandsAfterARedirect() {
        assertEquals("gamemode creative", translate("spielmodus kreativ"));
        assertEquals("help gamemode", translate("hilfe spielmodus"));
        // Although help takes a greedy string, the words after it are translated as a command,
        // including through the redirect.
        assertEquals("help execute run gamemode creative", translate("hilfe ausführen los spielmodus kreativ"));
        assertEquals("execute run execute run gamemode creative", translate("ausführen los ausführen los spielmodus kreativ"));
    }

    @Test
    void dropsAnAliasThatTwoNodesOrValuesShare() {
        // "geben" belongs only to effect.give, while "weg" is on both give and clear and so stays
        // untranslated.
        assertEquals("effect give", translate("effect geben"));
        assertEquals("effect weg", translate("effect weg"));
        // "k" names both creative and survival, so it is kept as typed.
        assertEquals("gamemode k", translate("spielmodus k"));
    }
}
