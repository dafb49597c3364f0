/*
 * Registers a configuration screen factory on the given mod container. The factory ignores the
 * owning container and builds CommandConfigScreen from the parent screen it receives.
 */
package io.github.lanlara.commandtranslation.client.integration.neoforge;

import io.github.lanlara.commandtranslation.client.screen.configuration.CommandConfigScreen;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Registers this mod's configuration screen with NeoForge. */
public final class ConfigScreenRegistration {
    private ConfigScreenRegistration() { }

    public static void register(ModContainer container) { container.registerExtensionPoint(IConfigScreenFactory.class,(owner, parent) -> CommandConfigScreen.create(parent)); }
}
