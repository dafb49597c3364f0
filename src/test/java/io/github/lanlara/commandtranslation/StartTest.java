/*
 * Starts the shared test game, finds this mod's container among the loaded mods, and checks three
 * points of wiring before playing anything: a config screen factory is registered, the client
 * connection implements CommandQueueOwner, and the client command tree has a "command_translation"
 * root.
 */
package io.github.lanlara.commandtranslation;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.client.command.CommandQueueOwner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loadsTheModAndSendsATypedCommand() {
        TestGame.main();
        ModContainer mod = ModLoader.loadMods().stream().map(ModContainer.class::cast)
                .filter(container -> container.getModId().equals(BuildInfo.MOD_ID)).findFirst().orElseThrow();
        assertTrue(mod.getCustomExtension(IConfigScreenFactory.class).isPresent());
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        assertInstanceOf(CommandQueueOwner.class, connection, "the mixins apply");
        assertNotNull(connection.getCommands().getRoot().getChild("command_translation"));

        // English is set first because every test shares one game, so an earlier test may have
        // left German active; the canonical command must then reach the server unchanged.
        String printed = TestGame.play(":lang en_us", "/gamemode creative", ":enter");
        assertTrue(printed.contains("[server] command: gamemode creative"), printed);
    }
}
