// Stand-in for Minecraft's Language: the current translation table, replaced as a whole on each reload.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    /**
     * Starts as an empty table, so every key falls back to itself until inject is called, whereas
     * the game starts from its built-in English table.
     */
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    // A language over a fixed table.
    public static Language of(Map<String, String> table) {
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

            @Override
            public boolean has(String key) { return table.containsKey(key); }
        };
    }

    // Reads a lang JSON object; %d and %f placeholders become %s as in the game.
    public static void loadFromJson(InputStream input, BiConsumer<String, String> output) {
        Map<String, JsonElement> json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject().asMap();
        json.forEach((key, value) -> output.accept(key, UNSUPPORTED_FORMAT.matcher(value.getAsString()).replaceAll("%$1s")));
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((Style style, String piece) -> {
            parts.add(FormattedCharSequence.forward(piece, style));
            return Optional.empty();
        }, Style.EMPTY);
        // Pieces stay in logical order; the game's client language reorders right-to-left text.
        return FormattedCharSequence.composite(parts);
    }
}
