/*
 * Builds the metadata JSON for an exported client resource pack. Its pack object sets min_format
 * and max_format to the running game's resource pack format as [major, minor], plus the given
 * description, so the pack declares support for exactly this version.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.SharedConstants;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class ExportPackMetadata {
    private ExportPackMetadata() {
    }

    public static JsonObject create(String description) {
        PackFormat version = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        JsonArray exact = new JsonArray();
        exact.add(version.major());
        exact.add(version.minor());
        JsonObject pack = new JsonObject();
        pack.add("min_format", exact);
        // A separate copy keeps the two properties from sharing one mutable array.
        pack.add("max_format", exact.deepCopy());
        pack.addProperty("description", description);
        JsonObject metadata = new JsonObject();
        metadata.add("pack", pack);
        return metadata;
    }
}
