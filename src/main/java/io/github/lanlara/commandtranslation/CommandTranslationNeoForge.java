/*
 * Client-only entry point. The loader constructs it with the mod's container, and it then runs
 * startup logging, config-screen registration and client command registration in that order.
 */
package io.github.lanlara.commandtranslation;

import io.github.lanlara.commandtranslation.client.integration.neoforge.ClientCommandRegistration;
import io.github.lanlara.commandtranslation.client.integration.neoforge.ConfigScreenRegistration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Client dist means dedicated servers never load this entry point.
 */
@Mod(value = BuildInfo.MOD_ID, dist = Dist.CLIENT)
public final class CommandTranslationNeoForge {
    public CommandTranslationNeoForge(ModContainer container) {
        CommandTranslation.initialize();
        ConfigScreenRegistration.register(container);
        ClientCommandRegistration.register();
    }
}
