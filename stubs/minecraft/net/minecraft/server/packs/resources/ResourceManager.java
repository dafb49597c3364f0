// Stand-in for Minecraft's ResourceManager: the files of the enabled packs, by identifier.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Set<String> getNamespaces();

    // Files under path accepted by filter, each with its copies from every pack, lowest pack first.
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);

    enum Empty implements ResourceManager {
        INSTANCE;

        @Override
        public Set<String> getNamespaces() { return Set.of(); }

        @Override
        public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
            return Map.of();
        }
    }
}
