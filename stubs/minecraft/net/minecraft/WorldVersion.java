// Stand-in for Minecraft's WorldVersion: the game version's name and pack formats.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public interface WorldVersion {
    String name();

    PackFormat packVersion(PackType type);

    record Simple(String name, PackFormat resourcePackVersion, PackFormat dataPackVersion) implements WorldVersion {
        @Override
        public PackFormat packVersion(PackType type) {
            return type == PackType.CLIENT_RESOURCES ? resourcePackVersion : dataPackVersion;
        }

        @Override
        public String toString() { return name; }
    }
}
