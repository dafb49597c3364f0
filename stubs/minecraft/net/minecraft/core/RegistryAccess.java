// Stand-in for Minecraft's RegistryAccess: the registries a connection knows.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Stream<RegistryEntry<?>> registries();

    @Override
    @SuppressWarnings("unchecked")
    default <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return registries().filter(entry -> entry.key().equals(registryKey)).findFirst()
                .map(entry -> (Registry<T>) (Registry<?>) entry.value());
    }

    interface Frozen extends RegistryAccess { }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        static <T> RegistryEntry<T> of(Registry<T> registry) { return new RegistryEntry<>(registry.key(), registry); }
    }

    record ImmutableRegistryAccess(List<? extends Registry<?>> list) implements Frozen {
        @Override
        public Stream<RegistryEntry<?>> registries() { return list.stream().map(RegistryEntry::of); }
    }
}
