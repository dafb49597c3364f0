// Stand-in for Minecraft's ResourceOrTagKeyArgument: an id or a #tag of one registry, not checked while parsing.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ResourceOrTagKeyArgument<T> implements ArgumentType<ResourceOrTagKeyArgument.Result> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;

    /**
     * Minecraft's version takes only the registry key and leaves suggestions to the command
     * source; this stub looks the registry up as soon as it is built, so a provider without that
     * registry makes construction throw NoSuchElementException.
     */
    private ResourceOrTagKeyArgument(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
        this.registry = registries.<T>lookup(registryKey).orElseThrow();
    }

    public static <T> ResourceOrTagKeyArgument<T> resourceOrTagKey(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceOrTagKeyArgument<>(registries, registryKey);
    }

    public ResourceKey<? extends Registry<T>> registryKey() { return registryKey; }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        boolean tag = reader.canRead() && reader.peek() == '#';
        if (tag) reader.skip();
        return new Result(ResourceLocation.read(reader), tag);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        SharedSuggestionProvider.suggestResource(registry.getTags().map(tag -> tag.key().location()), builder, "#");
        return SharedSuggestionProvider.suggestResource(registry.keySet().stream(), builder, "");
    }

    public record Result(ResourceLocation id, boolean tag) {
        public String asPrintable() { return (tag ? "#" : "") + id; }
    }
}
