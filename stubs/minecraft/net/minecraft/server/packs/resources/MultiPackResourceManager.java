// Stand-in for Minecraft's MultiPackResourceManager: the assets of the class path, then of the packs in <game dir>/resourcepacks.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;

// Every class-path root holding assets/, then each folder or zip in the resource pack directory by name; later packs
// override earlier ones. The files are listed when the manager is made.
public class MultiPackResourceManager implements ResourceManager {
    // A pack's files under assets/, by "namespace/path".
    private record Pack(String id, Map<String, IoSupplier<InputStream>> files) { }

    private final List<Pack> packs = new ArrayList<>();

    /**
     * Scans the class path and takes every folder or zip in the directory; Minecraft's manager is
     * handed its packs, and only the resource packs selected in the options.
     */
    public MultiPackResourceManager(Path resourcePacks) {
        try {
            Set<String> roots = new LinkedHashSet<>();
            for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources("assets"))) roots.add(url.toString());
            for (String root : roots) {
                URL url = new URL(root);
                if (url.getProtocol().equals("jar")) add(root, ((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                else add(root, url.toURI());
            }
        } catch (IOException | URISyntaxException failure) {
            LogManager.getLogger().error("Cannot list the class path assets", failure);
        }
        if (!Files.isDirectory(resourcePacks)) return;
        try (Stream<Path> files = Files.list(resourcePacks)) {
            for (Path pack : files.sorted().toList()) {
                // No pack.mcmeta is needed here, whereas Minecraft skips folders and zips that
                // lack one.
                if (Files.isDirectory(pack)) add("file/" + pack.getFileName(), pack.resolve("assets").toUri());
                else if (pack.toString().endsWith(".zip")) add("file/" + pack.getFileName(), pack.toUri());
            }
        } catch (IOException failure) {
            LogManager.getLogger().error("Cannot list {}", resourcePacks, failure);
        }
    }

    // location is an assets directory or a zip (or jar) holding assets/.
    private void add(String id, URI location) {
        Path path = Paths.get(location);
        Map<String, IoSupplier<InputStream>> files = new TreeMap<>();
        try {
            if (Files.isDirectory(path)) {
                try (Stream<Path> walk = Files.walk(path)) {
                    walk.filter(Files::isRegularFile).forEach(file -> files.put(path.relativize(file).toString().replace('\\', '/'), () -> Files.newInputStream(file)));
                }
            } else if (Files.isRegularFile(path)) {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    for (ZipEntry entry : Collections.list(zip.entries()))
                        if (!entry.isDirectory() && entry.getName().startsWith("assets/")) files.put(entry.getName().substring(7), () -> read(path, entry.getName()));
                }
            }
            packs.add(new Pack(id, files));
        } catch (IOException failure) {
            LogManager.getLogger().error("Cannot read pack {}", id, failure);
        }
    }

    private static InputStream read(Path zipFile, String entry) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            ZipEntry found = zip.getEntry(entry);
            if (found == null) throw new IOException("No " + entry + " in " + zipFile);
            try (InputStream input = zip.getInputStream(found)) {
                return new ByteArrayInputStream(input.readAllBytes());
            }
        }
    }

    public List<String> listPacks() { return packs.stream().map(Pack::id).toList(); }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        for (Pack pack : packs) for (String file : pack.files().keySet()) if (file.indexOf('/') > 0) namespaces.add(file.substring(0, file.indexOf('/')));
        return namespaces;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> result = new LinkedHashMap<>();
        for (Pack pack : packs) {
            pack.files().forEach((file, supplier) -> {
                int slash = file.indexOf('/');
                if (slash <= 0 || !file.startsWith(path + "/", slash + 1)) return;
                ResourceLocation id = ResourceLocation.tryParse(file.substring(0, slash) + ":" + file.substring(slash + 1));
                if (id != null && filter.test(id)) result.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack.id(), supplier));
            });
        }
        return result;
    }
}
