/*
 * Builds a vanilla button at the given bounds that runs onPress when clicked. A hover tooltip is
 * attached only when tooltip is non-null.
 */
package io.github.lanlara.commandtranslation.client.screen.configuration;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

final class ConfigButtons {
    private ConfigButtons() {
    }

    static Button create(CommandConfigScreen owner, int x, int y, int width, int height, Component message, Component tooltip,
                         Runnable onPress) {
        Button.Builder builder = Button.builder(message, button -> onPress.run()).bounds(x, y, width, height);
        if (tooltip != null) builder.tooltip(Tooltip.create(tooltip));
        return builder.build();
    }
}
