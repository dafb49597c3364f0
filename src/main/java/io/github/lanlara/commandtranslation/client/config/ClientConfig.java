/*
 * Holds the client settings as a Gson-mapped object, loaded lazily from a JSON file under the
 * game's config folder and written back by save. current() uses double-checked locking on a
 * volatile field, so the file is read once on first access. save writes the file first and only
 * then publishes the new instance. copy round-trips through Gson to make a separate draft that can
 * be edited without touching the live instance.
 */
package io.github.lanlara.commandtranslation.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.github.lanlara.commandtranslation.BuildInfo;
import io.github.lanlara.commandtranslation.CommandTranslation;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Style;

/** The live client settings; a saved configuration replaces the current instance, so callers notice changes by identity. */
public final class ClientConfig {
    /** Default attributes listed on the entity attribute page, by path in the minecraft namespace. */
    public static final List<String> ENTITY_ATTRIBUTE_KEYS = List.of("max_health", "armor", "armor_toughness", "attack_damage",
            "attack_knockback", "attack_speed", "knockback_resistance", "movement_speed", "follow_range", "scale");
    private static final String FILE = BuildInfo.MOD_ID + ".json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until the first current() call. It is volatile so that an instance published by save or
     * by the first read is seen on every thread.
     */
    private static volatile ClientConfig current;

    public boolean enabled = true;
    public boolean localizedInput = true;
    public boolean identifierTranslation = true;
    public boolean usageTooltips = true;
    public boolean descriptionSearch = true;
    public boolean translationExport = true;
    public boolean suggestionTooltips = true;
    public boolean inputTooltips = true;
    public boolean commandSyntax = true;
    public boolean syntaxAnnotations = true;
    public boolean parameterTooltips = true;
    public boolean compactParameterTooltips = true;
    public boolean structuredTooltips = true;
    public boolean valueTooltips = true;
    public boolean tagTooltips = true;
    public boolean itemTooltips = true;
    public boolean entityTooltips = true;
    public boolean effectTooltips = true;
    public boolean otherEntityAttributes = true;
    /**
     * Keys are attribute paths without the namespace, such as "armor". A listed attribute that is
     * missing from the map counts as enabled; see entityAttributeEnabled.
     */
    public Map<String, Boolean> entityAttributes = new HashMap<>();
    public TextStyle identifierStyle = new TextStyle(0x55FFFF);
    public TextStyle tagStyle = new TextStyle(0xFFAA00);

    public static final class TextStyle {
        public int color;
        public boolean bold;
        public boolean italic;
        public boolean underlined;
        public boolean strikethrough;
        public boolean obfuscated;
        public boolean showIdentifierOnHover = true;

        public TextStyle(int color) {
            this.color = color;
        }

        public Style style() {
            // Builds a new Style from the current fields on each call, so an edit to a TextStyle
            // takes effect on the next call.
            return Style.EMPTY.withColor(color).withBold(bold).withItalic(italic).withUnderlined(underlined)
                    .withStrikethrough(strikethrough).withObfuscated(obfuscated);
        }
    }

    public static ClientConfig current() {
        ClientConfig config = current;
        if (config == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // reading the file and publishing different instances.
            synchronized (ClientConfig.class) {
                if (current == null) current = read(Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(FILE));
                config = current;
            }
        }
        return config;
    }

    public static void save(Path directory, ClientConfig config) throws IOException {
        Files.createDirectories(directory);
        Files.writeString(directory.resolve(FILE), GSON.toJson(config));
        // Assigned only after the write succeeds. If createDirectories or writeString throws, the
        // previous instance stays current.
        current = config;
    }

    private static ClientConfig read(Path file) {
        // A missing file gives the defaults without logging an error.
        if (!Files.isRegularFile(file)) return new ClientConfig();
        try (Reader reader = Files.newBufferedReader(file)) {
            ClientConfig config = GSON.fromJson(reader, ClientConfig.class);
            // Gson returns null for an empty file, so an empty file also falls back to the
            // defaults.
            return config == null ? new ClientConfig() : config;
        } catch (IOException | JsonParseException failure) {
            // A malformed or unreadable file is logged and replaced by defaults in memory. The
            // file on disk stays as it is until the next save overwrites it.
            CommandTranslation.LOGGER.error("Cannot read command translation configuration {}", file, failure);
            return new ClientConfig();
        }
    }

    public boolean entityAttributeEnabled(String attributeId) {
        // Only the minecraft namespace is stripped. "minecraft:armor" becomes "armor", which is
        // listed, so the map value is used, or true if absent. "minecraft:luck" becomes "luck",
        // which is not listed, so otherEntityAttributes applies. "mymod:armor" keeps its namespace
        // and also falls to otherEntityAttributes.
        String path = attributeId.startsWith("minecraft:") ? attributeId.substring("minecraft:".length()) : attributeId;
        return ENTITY_ATTRIBUTE_KEYS.contains(path) ? entityAttributes.getOrDefault(path, Boolean.TRUE) : otherEntityAttributes;
    }

    public ClientConfig copy() {
        return GSON.fromJson(GSON.toJsonTree(this), ClientConfig.class);
    }
}
