/*
 * Detects when one display name stands for several identifiers of a registry, and then appends the
 * identifier so they can be told apart. For registries the client holds, names of all entries are
 * counted once and cached. For registries it cannot reach, observe records names as they are
 * shown, and qualify counts from those records. context empties both caches whenever the language
 * or server connection changes.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import io.github.lanlara.commandtranslation.client.ClientPlatform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

final class IdentifierCollisions {
    /**
     * Tags and plain identifiers of one registry are counted separately, since a tag and an entry
     * may share a name.
     */
    private record Domain(String registry, boolean tags) {
    }

    /**
     * Keeps the registry instance the counts were built from, so a replaced registry forces a
     * rebuild.
     */
    private record Index(Registry<?> registry, Map<String, Integer> counts) {
    }

    private static final Map<Domain, Index> INDEXES = new HashMap<>();
    // Names observed for registries the client cannot index, mapped to the identifiers shown with them.
    private static final Map<Domain, Map<String, Set<String>>> PROVIDED = new HashMap<>();
    /**
     * The language and connection seen when the caches were last filled, compared by identity in
     * context.
     */
    private static Language language;
    private static Object connection;

    private IdentifierCollisions() {
    }

    static Component qualify(String registryId, String raw, Component name, Function<String, Component> names) {
        if (registryId == null || name == null) {
            return name;
        }
        context();
        // Registries unknown to the client are counted from the names observed so far.
        Registry<?> registry = ClientPlatform.registry(registryId);
        Domain domain = new Domain(registryId, raw.startsWith("#"));
        int count;
        if (registry == null) {
            // Counts distinct identifiers observed with this exact name, so two different ids both
            // shown as Stone give 2.
            count = PROVIDED.getOrDefault(domain, Map.of()).getOrDefault(name.getString(), Set.of()).size();
        } else {
            Index index = INDEXES.get(domain);
            if (index == null || index.registry() != registry) {
                Map<String, Integer> counts = new HashMap<>();
                for (String id : ClientPlatform.registryIds(registry, domain.tags())) {
                    Component translated = names.apply(id);
                    if (translated != null)
                        counts.merge(translated.getString(), 1, Integer::sum);
                }
                index = new Index(registry, Map.copyOf(counts));
                INDEXES.put(domain, index);
            }
            count = index.counts().getOrDefault(name.getString(), 0);
        }
        // A name used by zero or one identifier is returned unchanged.
        if (count <= 1)
            return name;
        // Shared names get the marker and canonical identifier appended to tell them apart.
        boolean marked = raw.startsWith("#") || raw.startsWith("!");
        String id = ClientPlatform.identifierId(marked ? raw.substring(1) : raw);
        // A colliding tag #minecraft:logs gets (#minecraft:logs) appended to its name, with the id
        // part taken from ClientPlatform.identifierId.
        return name.copy().append("(" + (marked ? raw.substring(0, 1) : "") + id + ")");
    }

    /**
     * Records the name shown for an identifier of a registry the client cannot index, keeping any
     * # or ! marker on the stored id.
     */
    static void observe(String registry, String raw, Component name) {
        if (name == null || ClientPlatform.registry(registry) != null)
            return;
        // Only registries without a client-side index are remembered.
        context();
        boolean marked = raw.startsWith("#") || raw.startsWith("!");
        String id = (marked ? raw.substring(0, 1) : "") + ClientPlatform.identifierId(marked ? raw.substring(1) : raw);
        PROVIDED.computeIfAbsent(new Domain(registry, raw.startsWith("#")), ignored -> new HashMap<>())
                .computeIfAbsent(name.getString(), ignored -> new HashSet<>()).add(id);
    }

    private static void context() {
        Object current = Minecraft.getInstance().getConnection();
        // Names depend on the active language and on the server's content, so a change in either
        // one invalidates both caches.
        if (language != Language.getInstance() || connection != current) {
            clear();
            language = Language.getInstance();
            connection = current;
        }
    }

    static void clear() {
        INDEXES.clear();
        PROVIDED.clear();
    }
}
