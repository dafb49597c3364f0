/*
 * Holds the mod's identifier string; the private constructor prevents instances.
 */
package io.github.lanlara.commandtranslation;

public final class BuildInfo {
    public static final String MOD_ID = "command_translation";
    private BuildInfo() {
    }
}
