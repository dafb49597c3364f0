/*
 * Shared logger plus a startup step that logs the mod id and the running game version.
 */
package io.github.lanlara.commandtranslation;

import net.minecraft.SharedConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CommandTranslation {
    /**
     * Named by the mod id, so every log line is tagged with it.
     */
    public static final Logger LOGGER = LogManager.getLogger(BuildInfo.MOD_ID);

    private CommandTranslation() {
    }

    public static void initialize() {
        LOGGER.info("Initializing {} for Minecraft {}", BuildInfo.MOD_ID, SharedConstants.getCurrentVersion());
    }
}
