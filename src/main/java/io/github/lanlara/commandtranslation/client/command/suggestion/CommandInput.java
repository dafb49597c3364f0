package io.github.lanlara.commandtranslation.client.command.suggestion;

import net.minecraft.client.gui.components.EditBox;

/** A command editor whose localized command state follows language, connection and configuration changes. */
public interface CommandInput {
    EditBox commandTranslation$input();

    void commandTranslation$refresh();
}
