// Stand-in for Minecraft's SharedSuggestionProvider: what client and server command sources offer to suggestions, and the id matching.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    // The candidates starting with the typed text, ignoring case.
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        for (String candidate : candidates)
            if (candidate.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(candidate);
        return builder.buildFuture();
    }

    // Ids one of whose words (after ':', '/', '_' or '.') starts with the typed text; without a typed ':' a namespace
    // matches, or a minecraft id by its path. prefix ('#' for tags) comes before the id; empty input lists everything.
    static CompletableFuture<Suggestions> suggestResource(Stream<ResourceLocation> ids, SuggestionsBuilder builder, String prefix) {
        String typed = builder.getRemainingLowerCase();
        if (!typed.startsWith(prefix) && !typed.isEmpty()) return builder.buildFuture();
        String rest = typed.isEmpty() ? "" : typed.substring(prefix.length());
        ids.filter(id -> rest.indexOf(':') >= 0 ? matches(rest, id.toString())
                        : matches(rest, id.getNamespace()) || id.getNamespace().equals("minecraft") && matches(rest, id.getPath()))
                .forEach(id -> builder.suggest(prefix + id));
        return builder.buildFuture();
    }

    private static boolean matches(String typed, String text) {
        for (int i = 0; i <= text.length(); i++)
            if ((i == 0 || "_:/.".indexOf(text.charAt(i - 1)) >= 0) && text.startsWith(typed, i)) return true;
        return false;
    }
}
