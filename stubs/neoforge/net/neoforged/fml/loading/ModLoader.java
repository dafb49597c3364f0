// Stand-in for NeoForge's mod loading: reads each META-INF/neoforge.mods.toml and constructs the client @Mod classes with their ModContainer.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml", MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String CONTAINER = "net.neoforged.fml.ModContainer";
    private static List<Object> mods;

    private ModLoader() {}

    // Constructs every mod once and returns their net.neoforged.fml.ModContainer instances (defined by the TransformingClassLoader).
    public static synchronized List<Object> loadMods() {
        if (mods != null) return mods;
        TransformingClassLoader loader = TransformingClassLoader.instance();
        Map<String, URL> modIds = new LinkedHashMap<>(); // mod id -> class path entry of its mods.toml
        for (URL toml : tomls(loader)) for (String id : tomlValues(toml, "[[mods]]", "modId")) modIds.putIfAbsent(id, TransformingClassLoader.root(toml, MODS_TOML));
        Map<String, List<String>> entryClasses = new LinkedHashMap<>();
        for (URL root : new LinkedHashSet<>(modIds.values())) scan(root, entryClasses);
        List<Object> loaded = new ArrayList<>();
        // Mods are built in the class-path order of their mods.toml, without NeoForge's dependency
        // sorting or its dispatch of the mod lifecycle events.
        for (String id : modIds.keySet()) {
            String entry = id;
            try {
                Class<?> containerType = Class.forName(CONTAINER, true, loader);
                Object container = containerType.getConstructor(String.class).newInstance(id);
                for (String name : entryClasses.getOrDefault(id, List.of())) {
                    entry = name;
                    // Only a constructor taking exactly the ModContainer is found; NeoForge also
                    // accepts constructors taking the mod event bus, the Dist, or no arguments.
                    Class.forName(name, true, loader).getConstructor(containerType).newInstance(container);
                }
                loaded.add(container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + id + " (" + entry + ")", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + id + " (" + entry + ")", e);
            }
        }
        return mods = Collections.unmodifiableList(loaded);
    }

    // The [[mixins]] configs named by every mods.toml on the class path.
    static List<String> mixinConfigs(TransformingClassLoader loader) {
        List<String> configs = new ArrayList<>();
        for (URL toml : tomls(loader)) for (String config : tomlValues(toml, "[[mixins]]", "config")) if (!configs.contains(config)) configs.add(config);
        return configs;
    }

    private static List<URL> tomls(TransformingClassLoader loader) {
        try {
            return Collections.list(loader.findResources(MODS_TOML));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list " + MODS_TOML, e);
        }
    }

    // A tiny line parser: the quoted values of `key = "..."` lines inside the given table.
    private static List<String> tomlValues(URL toml, String table, String key) {
        // Only double-quoted values on one line are matched, so TOML forms such as modId='x' or
        // inline tables are missed and escapes stay undecoded; NeoForge reads the file with a full
        // TOML parser.
        Pattern pattern = Pattern.compile(Pattern.quote(key) + "\\s*=\\s*\"([^\"]*)\"");
        List<String> values = new ArrayList<>();
        String current = "";
        boolean multiline = false; // inside a ''' or """ string
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.strip();
                if ((line.split("'''|\"\"\"", -1).length - 1) % 2 == 1) multiline = !multiline;
                else if (multiline) continue;
                else if (line.startsWith("[")) current = line.replaceAll("#.*", "").replaceAll("\\s", "");
                else if (current.equals(table)) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.lookingAt()) values.add(matcher.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
        return values;
    }

    // Finds the classes of a class path entry annotated with @Mod whose dist allows the client, by mod id.
    private static void scan(URL root, Map<String, List<String>> entryClasses) {
        Consumer<byte[]> visit = bytes -> {
            if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(MOD)) return;
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
            for (List<AnnotationNode> annotations : List.of(listOf(node.visibleAnnotations), listOf(node.invisibleAnnotations))) {
                for (AnnotationNode annotation : annotations) {
                    if (!annotation.desc.equals(MOD) || annotation.values == null) continue;
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (int i = 0; i < annotation.values.size(); i += 2) values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
                    List<?> dists = (List<?>) values.getOrDefault("dist", List.of());
                    if (dists.isEmpty() || dists.stream().anyMatch(dist -> "CLIENT".equals(((String[]) dist)[1])))
                        entryClasses.computeIfAbsent((String) values.get("value"), id -> new ArrayList<>()).add(node.name.replace('/', '.'));
                }
            }
        };
        try {
            Path path = Paths.get(root.toURI());
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".class")).sorted()::iterator)
                        visit.accept(Files.readAllBytes(file));
                }
            } else {
                try (JarFile jar = new JarFile(path.toFile())) {
                    for (var entry : Collections.list(jar.entries())) {
                        if (!entry.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            visit.accept(in.readAllBytes());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan " + root + " for @Mod classes", e);
        }
    }

    private static <T> List<T> listOf(List<T> list) { return list == null ? List.of() : list; }
}
