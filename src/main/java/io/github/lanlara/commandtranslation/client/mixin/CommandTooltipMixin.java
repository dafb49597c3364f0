/*
 * Hooks the text tooltip method of GuiGraphics in two ways. Its text argument is replaced by
 * ResourceTooltip.resolve. A text that CommandTooltip.read turns into a document is drawn by
 * CommandTooltipDrawing, and the game's own tooltip call is cancelled.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.screen.tooltip.CommandTooltip;
import io.github.lanlara.commandtranslation.client.screen.tooltip.CommandTooltipDrawing;
import io.github.lanlara.commandtranslation.client.screen.tooltip.ResourceTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Where the game shows a text tooltip: item panels get the item's own lines, command cards are drawn as panels. */
@Mixin(GuiGraphics.class)
public abstract class CommandTooltipMixin {
    /**
     * The descriptor selects the overload taking a font, a component and the mouse position. Both
     * injectors target only that overload.
     */
    private static final String TOOLTIP = "setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;II)V";

    @ModifyVariable(method = TOOLTIP, at = @At("HEAD"), argsOnly = true)
    private Component commandTranslation$resolve(Component text) { return ResourceTooltip.resolve(text); }

    @Inject(method = TOOLTIP, at = @At("HEAD"), cancellable = true)
    private void commandTranslation$card(Font font, Component text, int mouseX, int mouseY, CallbackInfo callback) {
        CommandTooltip.Document document = CommandTooltip.read(text);
        if (document != null) {
            CommandTooltipDrawing.render((GuiGraphics) (Object) this, font, document, mouseX, mouseY, null);
            // Cancelling at the head skips the game's tooltip, so only the drawn card appears. A
            // text that read returns null for continues to the normal tooltip.
            callback.cancel();
        }
    }
}
