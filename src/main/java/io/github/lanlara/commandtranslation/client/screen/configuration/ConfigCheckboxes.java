/*
 * Builds a Checkbox at x, y with its width capped at width, using the given label, initial
 * selected state and font.
 */
package io.github.lanlara.commandtranslation.client.screen.configuration;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.network.chat.Component;

final class ConfigCheckboxes {
    /**
     * Private, so the class only serves its static factory.
     */
    private ConfigCheckboxes() {
    }

    static Checkbox create(int x, int y, int width, Component label, boolean selected, Font font) {
        return Checkbox.builder(label, font).pos(x, y).maxWidth(width).selected(selected).build();
    }
}
