/*
 * Rewrites the command string given to ClientPacketListener.sendUnattendedCommand using
 * ClientPlatform.outgoing.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Passes unattended commands through the outgoing command translation. */
@Mixin(ClientPacketListener.class)
public abstract class ClientCommandActionMixin {
    /**
     * At HEAD with argsOnly and ordinal 0, the first String parameter is replaced before the
     * method body runs, so the body only sees the translated command.
     */
    @ModifyVariable(method = "sendUnattendedCommand", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private String commandTranslation$unattended(String command) { return ClientPlatform.outgoing(command); }
}
