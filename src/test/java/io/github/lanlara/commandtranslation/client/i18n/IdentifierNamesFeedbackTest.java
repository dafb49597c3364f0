/*
 * Checks the chat feedback of /locate. With identifier translation on, the structure shows as its
 * display name followed by the identifier in parentheses. After a config with
 * identifierTranslation false is saved, only the identifier is printed. The finally block saves a
 * default config so later tests start from it.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lanlara.commandtranslation.TestGame;
import io.github.lanlara.commandtranslation.client.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class IdentifierNamesFeedbackTest {
    @Test
    void locateFeedbackNamesTheStructureWhenIdentifierNamesAreOn() throws IOException {
        Path config = TestGame.DIRECTORY.resolve("config");
        try {
            String printed = TestGame.play(":lang en_us", "/locate structure minecraft:village_plains", ":enter");
            assertTrue(printed.contains("[chat] The nearest minecraft:Village (Plains)(minecraft:village_plains) is at"), printed);

            ClientConfig off = new ClientConfig();
            off.identifierTranslation = false;
            // The second play call has to see the saved file, so the config is written before it.
            ClientConfig.save(config, off);
            printed = TestGame.play("/locate structure minecraft:village_plains", ":enter");
            assertTrue(printed.contains("[chat] The nearest minecraft:village_plains is at"), printed);
        } finally {
            ClientConfig.save(config, new ClientConfig());
        }
    }
}
