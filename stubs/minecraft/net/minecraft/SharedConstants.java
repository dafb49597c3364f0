// Stand-in for Minecraft's SharedConstants: the running game version, 1.21.10.
package net.minecraft;

import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion.Simple("1.21.10", new PackFormat(69, 0), new PackFormat(88, 0));

    private SharedConstants() { }

    public static WorldVersion getCurrentVersion() { return CURRENT; }
}
