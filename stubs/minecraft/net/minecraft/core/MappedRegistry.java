// Stand-in for Minecraft's MappedRegistry: a registry in insertion order; tags are replaced as a whole.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private volatile List<HolderSet.Named<T>> tags = List.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * There is no frozen state, so registering works at any time, unlike the game's registry,
     * which throws once frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byLocation.containsKey(id) || byValue.containsKey(value)) throw new IllegalStateException("Duplicate " + id + " in " + this);
        Holder.Reference<T> reference = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byLocation.put(id, reference);
        byValue.put(value, reference);
        return reference;
    }

    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags = newTags.entrySet().stream().map(tag -> new HolderSet.Named<>(tag.getKey(), List.copyOf(tag.getValue()))).toList();
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().location();
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> get(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override
    public synchronized Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet())); }

    @Override
    public synchronized Stream<Holder.Reference<T>> listElements() { return List.copyOf(byLocation.values()).stream(); }

    @Override
    public Stream<HolderSet.Named<T>> getTags() { return tags.stream(); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
