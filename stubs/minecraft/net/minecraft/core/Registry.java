// Stand-in for Minecraft's Registry: ids mapped to values, with tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> get(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<Holder.Reference<T>> listElements();

    Stream<HolderSet.Named<T>> getTags();

    default Optional<T> getOptional(ResourceLocation id) { return get(id).map(Holder.Reference::value); }

    default Stream<T> stream() { return listElements().map(Holder.Reference::value); }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
