/*
 * Holds the structure registry id and two feature flags, both set to false.
 */
package io.github.lanlara.commandtranslation.client.i18n;

public final class StructureIdentifiers {
    public static final String REGISTRY = "minecraft:worldgen/structure";
    public static final boolean LITERAL_COMMANDS = false;
    public static final boolean STRUCTURE_ONLY_LOCATE = false;

    private StructureIdentifiers() {}
}
