/*
 * Wraps ClientPacketListener.sendCommand and sendChat so the text goes to the connection's own
 * CommandSendQueue. The queue gets a callback that runs the unmodified method with whatever text
 * the queue passes, and the queue decides when that happens and whether it happens at all.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.lanlara.commandtranslation.client.command.CommandQueueOwner;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ClientPacketListener.class)
public abstract class ClientCommandSendingMixin {
    @WrapMethod(method = "sendCommand")
    private void commandTranslation$send(String command, Operation<Void> original) {
        // The double cast gives the queue the target connection that this mixin instance really
        // is.
        ClientPacketListener connection = (ClientPacketListener) (Object) this;
        ((CommandQueueOwner) this).commandTranslation$commandQueue().send(connection, command, text -> original.call(text));
    }

    @WrapMethod(method = "sendChat")
    private void commandTranslation$chat(String message, Operation<Void> original) {
        ClientPacketListener connection = (ClientPacketListener) (Object) this;
        ((CommandQueueOwner) this).commandTranslation$commandQueue().sendChat(connection, message, text -> original.call(text));
    }
}
