/*
 * Replaces each message given to ChatComponent.addMessage(Component), at the start of that method,
 * with the result of IdentifierNames.feedback. The chat then stores and shows the returned
 * component instead of the original.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.i18n.IdentifierNames;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Names the identifiers in the server's feedback messages as they reach the chat. */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component commandTranslation$feedback(Component message) {
        return IdentifierNames.feedback(message);
    }
}
