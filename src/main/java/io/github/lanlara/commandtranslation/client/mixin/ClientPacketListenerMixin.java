/*
 * Gives each ClientPacketListener its own CommandSendQueue, which other code reaches through
 * CommandQueueOwner. It also drops cached identifier names whenever the server's tag update
 * finishes.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.command.CommandClient;
import io.github.lanlara.commandtranslation.client.command.CommandQueueOwner;
import io.github.lanlara.commandtranslation.client.command.CommandSendQueue;
import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Connection-owned command queue and localized-name lifecycle.
 *
 * <p>Identifier names are cleared whenever the server sends updated tags.</p>
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin implements CommandQueueOwner {
    /**
     * Created with the connection and never reassigned, so every command and chat message sent
     * through one connection shares one queue.
     */
    @Unique
    private final CommandSendQueue commandTranslation$commands = new CommandSendQueue();

    @Override
    public CommandSendQueue commandTranslation$commandQueue() {
        return commandTranslation$commands;
    }

    /**
     * At RETURN the new tags are already applied, so later name lookups in IdentifierNames and
     * CommandClient no longer use names cached under the previous tags.
     */
    @Inject(method = "handleUpdateTags", at = @At("RETURN"))
    private void commandTranslation$tags(CallbackInfo callback) {
        IdentifierNames.clearNameIndex();
        CommandClient.invalidateNames();
    }
}
