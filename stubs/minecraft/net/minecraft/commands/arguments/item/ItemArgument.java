// Stand-in for Minecraft's ItemArgument: an item id with optional [components], read by ItemParser.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.mt1006.nbtac.autocomplete.SuggestionManager;

public class ItemArgument implements ArgumentType<ItemInput> {
    private final HolderLookup.Provider registries;

    private ItemArgument(HolderLookup.Provider registries) { this.registries = registries; }

    public static ItemArgument item(HolderLookup.Provider registries) { return new ItemArgument(registries); }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        ItemParser.ItemResult result = new ItemParser(registries).parse(reader);
        return new ItemInput(result.item(), result.components());
    }

    // Item ids while the id is typed; inside the component brackets NBT Autocomplete's (its mixin on this method in the game).
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (builder.getRemaining().contains("[")) return SuggestionManager.suggestItemComponents(context.getInput(), registries);
        return SharedSuggestionProvider.suggestResource(registries.lookup(BuiltInRegistries.ITEM.key()).orElseThrow().keySet().stream(), builder, "");
    }
}
