// Stand-in for Minecraft's DataComponentPatch: component values set (present) or removed (empty) on an item stack.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record DataComponentPatch(Map<ResourceLocation, Optional<Object>> changes) {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    public DataComponentPatch with(DataComponentPatch other) {
        Map<ResourceLocation, Optional<Object>> merged = new LinkedHashMap<>(changes);
        merged.putAll(other.changes);
        return new DataComponentPatch(merged);
    }
}
