/*
 * Gathers the translation strings for one language from every lang/<language>.json the resource
 * manager offers into one map. Files are read namespace by namespace, in getNamespaces order, and
 * then in each stack's list order. Each put overwrites an earlier value, so the last file loaded
 * wins for a duplicate key.
 */
package io.github.lanlara.commandtranslation.client.i18n.export;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

final class LanguageResources {
    private LanguageResources() {}

    static Map<String, String> read(ResourceManager manager, String language) throws IOException {
        Map<String, String> values = new HashMap<>();
        // The filter compares the full path, so only files named exactly for this language
        // directly under lang match.
        Map<ResourceLocation, List<Resource>> resources = manager.listResourceStacks("lang",
                id -> id.getPath().equals("lang/" + language + ".json"));
        for (String source : manager.getNamespaces())
            for (Map.Entry<ResourceLocation, List<Resource>> entry : resources.entrySet())
                if (entry.getKey().getNamespace().equals(source))
                    for (Resource resource : entry.getValue())
                        try (InputStream input = resource.open()) { Language.loadFromJson(input, values::put); }
        return values;
    }
}
