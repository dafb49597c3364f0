/*
 * Adds a NeoForge event bus listener so that each RegisterClientCommandsEvent registers the
 * translation export command on the dispatcher that the event supplies.
 */
package io.github.lanlara.commandtranslation.client.integration.neoforge;

import io.github.lanlara.commandtranslation.client.command.export.TranslationExportCommand;

import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Registers client commands through NeoForge's command-registration event. */
public final class ClientCommandRegistration {
    private ClientCommandRegistration() { }

    public static void register() { NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) -> TranslationExportCommand.register(event.getDispatcher())); }
}
