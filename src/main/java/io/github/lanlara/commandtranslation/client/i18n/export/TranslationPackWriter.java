/*
 * Builds a zipped resource pack holding the command_translation keys that are still untranslated
 * for one language. write() takes the non-vanilla command roots from the exported tree, applies
 * the namespace filter, and resolves each root's namespace. It then collects aliases,
 * descriptions, namespace bindings and related English keys that the target language does not yet
 * cover. The manifest records namespaces, protected binding keys, missing descriptions and the
 * command metadata. The archive is written to a temporary file and then moved into place.
 */
package io.github.lanlara.commandtranslation.client.i18n.export;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.lanlara.commandtranslation.client.command.export.CommandExportCatalog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.server.packs.resources.ResourceManager;

public final class TranslationPackWriter {
    /**
     * file is empty when there was nothing to export. In that case the counts are zero, except for
     * commands, which holds the number of selected roots.
     */
    public record Result(Optional<Path> file, int keys, int commands, int missingDescriptions, int unknownNamespaces) {}

    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
    private static final String PREFIX = "command_translation.";

    private TranslationPackWriter() {}

    public static Result write(ResourceManager resources, List<CommandExportCatalog.Entry> tree, String language,
            String namespaceFilter, Path outputDirectory, JsonObject metadata, String guide) throws IOException {
        // The code is used in zip entry names and file names, so this pattern rejects separators
        // such as "/".
        if (!language.matches("[a-z0-9_.-]+")) throw new IOException("Invalid language code: " + language);
        Map<String, String> source = languages(resources, "en_us");
        // For en_us the target map is the English map itself, so every key with English text
        // counts as already translated.
        Map<String, String> current = language.equals("en_us") ? source : languages(resources, language);
        Set<String> vanillaCommands = vanillaCommands();
        Map<String, String> namespaces = new LinkedHashMap<>();
        Set<String> unknown = new LinkedHashSet<>();
        for (CommandExportCatalog.Entry entry : tree) {
            // Only top-level entries define roots. The mod's own command_translation root is
            // skipped.
            if (entry.path().size() != 1 || entry.root().equals("command_translation")) continue;
            String root = entry.root();
            int colon = root.indexOf(':');
            // A root like "mod:tp" is kept even when "tp" is vanilla. Only "minecraft:" roots and
            // bare vanilla names are skipped.
            if (root.startsWith("minecraft:") || (colon < 0 && vanillaCommands.contains(root))) continue;
            String namespaceKey = "command_translation.command." + root + ".namespace";
            // For example, "create:foo" gives "create". A bare root reads its ".namespace" key
            // from the target language, then from English. Failing both, the root itself is used
            // and recorded as unknown.
            String namespace = colon >= 0 ? root.substring(0, colon)
                    : covered(current, namespaceKey) ? current.get(namespaceKey) : source.get(namespaceKey);
            if (namespace == null || namespace.isBlank()) { namespace = root; unknown.add(root); }
            // An empty filter keeps every root. Otherwise the filter may match either the root or
            // its namespace.
            if (namespaceFilter.isEmpty() || namespaceFilter.equals(root) || namespaceFilter.equals(namespace))
                namespaces.put(root, namespace);
        }
        // A TreeMap makes the written language JSON sorted by key.
        Map<String, String> values = new TreeMap<>();
        Set<String> protectedKeys = new LinkedHashSet<>();
        Set<String> missingDescriptions = new LinkedHashSet<>();
        List<CommandExportCatalog.Entry> relevantEntries = tree.stream()
                .filter(entry -> namespaces.containsKey(entry.root()))
                .toList();
        for (CommandExportCatalog.Entry entry : relevantEntries) {
            String id = entry.keyPath();
            if (!entry.argument()) {
                // Roots use "command.<keyPath>.alias". Deeper literals use
                // "literal.<keyPath>.alias" and fall back to the shared "literal.<name>.alias", so
                // a translated shared alias suppresses the per-path key.
                String alias = PREFIX + (entry.path().size() == 1 ? "command." : "literal.") + id + ".alias";
                String rootAlias = entry.path().size() == 1 ? null : PREFIX + "literal." + entry.name() + ".alias";
                // The default alias drops any namespace, so "mod:run" gives "run".
                String fallback = entry.name().contains(":") ? entry.name().substring(entry.name().indexOf(':') + 1) : entry.name();
                add(values, current, source, alias, fallback, rootAlias);
            } else {
                // An argument's name is checked per path first, then as a shared
                // "syntax.argument.<name>".
                add(values, current, source, PREFIX + "syntax.argument." + id, entry.name(), PREFIX + "syntax.argument." + entry.name());
                for (String value : entry.values()) {
                    add(values, current, source, PREFIX + "value." + value + ".alias", value, null);
                    // Value descriptions fall back from the per-path key to a root-and-name key,
                    // then to a key shared by parser type.
                    description(values, current, source, missingDescriptions,
                            PREFIX + "help.value." + id + "." + value,
                            PREFIX + "help.value." + entry.root() + "." + entry.name() + "." + value,
                            PREFIX + "help.value.type." + entry.parser() + "." + value);
                }
            }
            // A command's help has no fallback key. Argument help falls back to the shared
            // "help.argument.<root>.<name>".
            String help = PREFIX + (entry.path().size() == 1 ? "help.command." : "help.argument.") + id;
            description(values, current, source, missingDescriptions, help,
                    entry.path().size() == 1 ? help : PREFIX + "help.argument." + entry.root() + "." + entry.name());
        }
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            if (entry.getValue() == null) continue;
            String namespaceKey = PREFIX + "command." + entry.getKey() + ".namespace";
            // The namespace binding is written only when the target lacks it, and it is listed
            // under protected_keys in the manifest.
            if (!covered(current, namespaceKey)) { values.put(namespaceKey, entry.getValue()); protectedKeys.add(namespaceKey); }
            String namespace = entry.getValue();
            String nameKey = PREFIX + "namespace." + namespace;
            // The display name is skipped if any of the three name keys is already translated.
            // Otherwise it comes from the first English key present, or the namespace itself.
            if (!namespaceNameCovered(current, namespace))
                values.putIfAbsent(nameKey, source.getOrDefault(nameKey,
                        source.getOrDefault("modmenu.nameTranslation." + namespace,
                                source.getOrDefault(namespace + ".ponder.mod_name", namespace))));
        }
        // This pass adds English prefixed keys that belong to a selected root or namespace and are
        // not yet translated. Blank English values are ignored.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(PREFIX) || entry.getValue().isBlank()) continue;
            if (covered(current, key)
                    || (key.startsWith(PREFIX + "namespace.") && namespaceNameCovered(current, key.substring((PREFIX + "namespace.").length())))) continue;
            boolean related = namespaces.keySet().stream().anyMatch(root -> key.startsWith(PREFIX + "command." + root + ".")
                    || key.startsWith(PREFIX + "literal." + root + ".")
                    || key.startsWith(PREFIX + "syntax.argument." + root + ".")
                    || key.equals(PREFIX + "help.command." + root)
                    || key.startsWith(PREFIX + "help.argument." + root + ".")
                    || key.startsWith(PREFIX + "help.value." + root + "."));
            // Keys naming a namespace as an identifier, such as ".create:", also count as related.
            if (!related) related = namespaces.values().stream().filter(Objects::nonNull)
                    .anyMatch(namespace -> key.contains("." + namespace + ":") || key.equals(PREFIX + "namespace." + namespace));
            // putIfAbsent keeps values set by the earlier passes.
            if (related) { values.putIfAbsent(key, entry.getValue()); if (bindingKey(key)) protectedKeys.add(key); }
        }
        // No archive is produced when no root was selected, or when nothing needs translating and
        // no description is missing.
        if (namespaces.isEmpty() || (values.isEmpty() && missingDescriptions.isEmpty()))
            return new Result(Optional.empty(), 0, namespaces.size(), 0, 0);
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("target_language", language);
        manifest.put("target_file", "assets/command_translation/lang/" + language + ".json");
        manifest.put("namespaces", namespaces);
        manifest.put("command_root_namespaces", unknown.stream().filter(namespaces::containsKey).toList());
        manifest.put("protected_keys", protectedKeys);
        manifest.put("missing_descriptions", missingDescriptions);
        JsonArray metadataEntries = JSON.toJsonTree(relevantEntries).getAsJsonArray();
        for (JsonElement element : metadataEntries) {
            JsonObject object = element.getAsJsonObject();
            // Each entry's properties field is serialized as a JSON string, so it is parsed back
            // into a tree and embedded as structured JSON.
            object.add("properties", new JsonParser().parse(object.get("properties").getAsString()));
        }
        manifest.put("commands", metadataEntries);
        Files.createDirectories(outputDirectory);
        // The leading dot keeps the temporary file hidden on Unix-like systems. createTempFile
        // adds a unique middle part.
        Path temporary = Files.createTempFile(outputDirectory, ".command-translation-" + language + "-", ".tmp");
        String temporaryName = temporary.getFileName().toString();
        // ".command-translation-de_de-123.tmp" becomes "command-translation-de_de-123.zip". The
        // name is derived from the temporary file, so it does not clash with earlier exports.
        Path file = temporary.resolveSibling(temporaryName.substring(1, temporaryName.length() - 4) + ".zip");
        try {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temporary), StandardCharsets.UTF_8)) {
                entry(zip, "pack.mcmeta", JSON.toJson(metadata));
                // The same values go into both en_us.json and the target file.
                entry(zip, "assets/command_translation/lang/en_us.json", JSON.toJson(values));
                if (!language.equals("en_us"))
                    entry(zip, "assets/command_translation/lang/" + language + ".json", JSON.toJson(values));
                entry(zip, "translation-manifest.json", JSON.toJson(manifest));
                entry(zip, "TRANSLATING.md", guide);
            }
            // The move happens only after the zip stream is closed, so the archive is complete
            // before it appears under its final name.
            Files.move(temporary, file);
        } catch (IOException | RuntimeException error) {
            // A failed cleanup is attached to the original error instead of replacing it.
            try { Files.deleteIfExists(temporary); } catch (IOException cleanup) { error.addSuppressed(cleanup); }
            throw error;
        }
        return new Result(Optional.of(file), values.size(), namespaces.size(), missingDescriptions.size(),
                (int) unknown.stream().filter(namespaces::containsKey).count());
    }

    private static Map<String, String> languages(ResourceManager resources, String language) throws IOException {
        return LanguageResources.read(resources, language);
    }

    /**
     * Reads the bundled list of vanilla root names. A missing resource fails the export.
     */
    private static Set<String> vanillaCommands() throws IOException {
        Set<String> commands = new LinkedHashSet<>();
        String resource = "/assets/command_translation/documentation/vanilla-commands.json";
        try (InputStream input = TranslationPackWriter.class.getResourceAsStream(resource)) {
            if (input == null) throw new IOException("Missing bundled command catalog: " + resource);
            for (JsonElement element : JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonArray())
                commands.add(element.getAsString());
        }
        return commands;
    }

    /**
     * Blank values count as absent, and a null key is never covered.
     */
    private static boolean covered(Map<String, String> values, String key) {
        String value = key == null ? null : values.get(key);
        return value != null && !value.isBlank();
    }

    /**
     * Nothing is added if the target language already covers the key or its fallback key.
     * Otherwise the value comes from the English key, the English fallback key, or the literal
     * fallback, in that order.
     */
    private static void add(Map<String, String> target, Map<String, String> current, Map<String, String> source,
            String key, String fallback, String fallbackKey) {
        if (covered(current, key) || covered(current, fallbackKey)) return;
        String value = covered(source, key) ? source.get(key) : covered(source, fallbackKey) ? source.get(fallbackKey) : fallback;
        target.putIfAbsent(key, value);
    }

    /**
     * Skipped if the key or any alias is translated. Otherwise the English text of the key or its
     * first covered alias is used. With neither, the key is recorded as missing and not written.
     */
    private static void description(Map<String, String> target, Map<String, String> current, Map<String, String> source,
            Set<String> missing, String key, String... aliases) {
        if (covered(current, key)) return;
        for (String alias : aliases) if (covered(current, alias)) return;
        String value = source.get(key);
        if (value == null || value.isBlank()) for (String alias : aliases) if (covered(source, alias)) { value = source.get(alias); break; }
        if (value == null || value.isBlank()) missing.add(key); else target.putIfAbsent(key, value);
    }

    /**
     * These suffixes mark keys that bind identifiers rather than display text. Matching English
     * keys are listed as protected.
     */
    private static boolean bindingKey(String key) {
        return key.endsWith(".namespace") || key.endsWith(".registry") || key.endsWith(".key_registry")
                || key.endsWith(".value_type");
    }

    /**
     * Any of the three sources of a namespace's display name counts as a translation.
     */
    private static boolean namespaceNameCovered(Map<String, String> values, String namespace) {
        return covered(values, PREFIX + "namespace." + namespace) || covered(values, "modmenu.nameTranslation." + namespace)
                || covered(values, namespace + ".ponder.mod_name");
    }

    /**
     * Each entry gets a trailing newline and is encoded as UTF-8.
     */
    private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write((content + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
