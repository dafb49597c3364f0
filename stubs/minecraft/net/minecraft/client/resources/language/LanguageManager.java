// Stand-in for Minecraft's LanguageManager: the language code chosen by the player, loaded on each resource reload.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;

public class LanguageManager {
    private volatile String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    public String getSelected() { return selected; }
    public void setSelected(String code) { selected = code; }

    // A new Language: en_us from every pack, then the selected language over it; later packs override earlier ones.
    public void onResourceManagerReload(ResourceManager resources) {
        Map<String, String> table = new HashMap<>();
        for (String code : selected.equals("en_us") ? List.of("en_us") : List.of("en_us", selected)) {
            Map<?, List<Resource>> files = resources.listResourceStacks("lang", id -> id.getPath().equals("lang/" + code + ".json"));
            for (List<Resource> stack : files.values()) {
                for (Resource resource : stack) {
                    try (InputStream input = resource.open()) {
                        Language.loadFromJson(input, table::put);
                    } catch (IOException | RuntimeException failure) {
                        LogManager.getLogger().warn("Skipped language file {} from {}", code, resource.sourcePackId(), failure);
                    }
                }
            }
        }
        Language.inject(Language.of(table));
    }
}
