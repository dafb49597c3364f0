// Stand-in for Minecraft's ResourceArgument: an existing value of one registry, by id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private static final Dynamic2CommandExceptionType ERROR_NOT_FOUND = new Dynamic2CommandExceptionType(
            (id, registry) -> Component.translatable("argument.resource.not_found", id, registry));

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;

    private ResourceArgument(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
        // A registry that the provider lacks makes orElseThrow throw NoSuchElementException here,
        // whereas Minecraft's version gets the registry with lookupOrThrow, which throws
        // IllegalStateException.
        this.registry = registries.<T>lookup(registryKey).orElseThrow();
    }

    public static <T> ResourceArgument<T> resource(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(registries, registryKey);
    }

    public ResourceKey<? extends Registry<T>> registryKey() { return registryKey; }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.read(reader);
        return registry.get(id).orElseThrow(() -> ERROR_NOT_FOUND.createWithContext(reader, id, registryKey.location()));
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggestResource(registry.keySet().stream(), builder, "");
    }
}
