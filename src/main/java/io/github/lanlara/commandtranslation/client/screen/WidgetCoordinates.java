/*
 * Reads a widget's left and top screen coordinates through AbstractWidget's getters.
 */
package io.github.lanlara.commandtranslation.client.screen;

import net.minecraft.client.gui.components.AbstractWidget;

/** Screen position of a widget. */
public final class WidgetCoordinates {
    private WidgetCoordinates() {
    }

    public static int x(AbstractWidget widget) {
        return widget.getX();
    }

    public static int y(AbstractWidget widget) {
        return widget.getY();
    }
}
