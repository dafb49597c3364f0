// Stand-in for Minecraft's ItemParser: reads id[component=value,!component] against the item registry.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemParser {
    private static final CommandExceptionType ERROR = new CommandExceptionType() { };

    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) { this.registries = registries; }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocation.read(reader);
        Optional<? extends Holder<Item>> item = registries.lookup(BuiltInRegistries.ITEM.key()).orElseThrow().get(id);
        if (item.isEmpty()) {
            reader.setCursor(start);
            throw error(reader, Component.translatable("argument.item.id.invalid", id));
        }
        Map<ResourceLocation, Optional<Object>> changes = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            do {
                reader.skip();
                if (reader.canRead() && reader.peek() == ']') break;
                boolean removed = reader.canRead() && reader.peek() == '!';
                if (removed) reader.skip();
                ResourceLocation type = ResourceLocation.read(reader);
                if (!removed) expect(reader, '=');
                // Component types are not looked up and values stay raw text, whereas the game
                // rejects unknown types and decodes each value with its codec. A repeated type
                // overwrites the earlier one here; the game reports it as an error.
                changes.put(type, removed ? Optional.empty() : Optional.of(readValue(reader)));
            } while (reader.canRead() && reader.peek() == ',');
            expect(reader, ']');
        }
        return new ItemResult(item.get(), new DataComponentPatch(changes));
    }

    // A value as written, up to the next ',' or ']' outside brackets and quotes.
    private static String readValue(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int depth = 0;
        char quote = 0;
        for (char c; reader.canRead() && (quote != 0 || depth > 0 || (c = reader.peek()) != ',' && c != ']'); reader.skip()) {
            c = reader.peek();
            if (quote != 0 && c == '\\' && reader.canRead(2)) reader.skip();
            else if (quote != 0) quote = c == quote ? 0 : quote;
            else if (c == '"' || c == '\'') quote = c;
            else depth += c == '[' || c == '{' ? 1 : c == ']' || c == '}' ? -1 : 0;
        }
        if (reader.getCursor() == start) throw error(reader, Component.translatable("arguments.item.component.expected"));
        return reader.getString().substring(start, reader.getCursor());
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) throw error(reader, Component.translatable("parsing.expected", String.valueOf(c)));
        reader.skip();
    }

    private static CommandSyntaxException error(StringReader reader, Component message) {
        return new CommandSyntaxException(ERROR, message, reader.getString(), reader.getCursor());
    }

    public record ItemResult(Holder<Item> item, DataComponentPatch components) { }
}
