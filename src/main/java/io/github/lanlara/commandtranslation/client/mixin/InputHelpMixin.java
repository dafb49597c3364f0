/*
 * Adds two steps to the command suggestion widget's rendering. Before drawing, it brings the
 * command state up to date through CommandInput. After drawing, it queues a tooltip from
 * ClientPlatform for the mouse position over the input box.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import io.github.lanlara.commandtranslation.client.ClientPlatform;
import io.github.lanlara.commandtranslation.client.command.suggestion.CommandInput;
import io.github.lanlara.commandtranslation.client.screen.WidgetCoordinates;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CommandSuggestions.class)
public abstract class InputHelpMixin {
    @Shadow @Final private EditBox input;

    /** Brings the command lifecycle up to date before rendering. */
    @Inject(method = "render", at = @At("HEAD"))
    private void commandTranslation$refresh(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo callback) { ((CommandInput) this).commandTranslation$refresh(); }

    @Inject(method = "render", at = @At("TAIL"))
    private void commandTranslation$hover(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo callback) {
        // Left edge of the text is the widget x plus half the gap between full and inner width.
        // For example, a 200-wide box with inner width 192 at x 10 gives 14.
        int textX = WidgetCoordinates.x(input) + (input.getWidth() - input.getInnerWidth()) / 2;
        Component tooltip = ClientPlatform.inputTooltip(input, mouseX, mouseY, textX);
        // A null tooltip means there is nothing to show, so nothing is queued.
        if (tooltip != null) {
            Font font = Minecraft.getInstance().font;
            graphics.setTooltipForNextFrame(font, tooltip, mouseX, mouseY);
        }
    }
}
