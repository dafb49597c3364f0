// Stand-in for NeoForge's transforming class loader: defines game, mod and library classes itself, each passed through Mixin's transformer.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.Arrays;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Installed as the JVM's system class loader over the plain class path, unlike NeoForge's
 * launcher-built loader, it defines every class outside PARENT_FIRST itself; the first such class
 * boots Mixin through FMLMixinService, and later ones pass through the transformer that boot
 * returns.
 */
public class TransformingClassLoader extends URLClassLoader {
    static { ClassLoader.registerAsParallelCapable(); }

    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.llamalad7.mixinextras.", "com.google.common.", "com.google.thirdparty.", "com.google.gson.", "org.apache.logging.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.", "org.codehaus.", "net.neoforged.fml.loading."};
    private static volatile TransformingClassLoader instance;

    private final Object bootLock = new Object();
    private volatile IMixinTransformer transformer;
    private boolean booting;
    private RuntimeException bootFailure;

    public TransformingClassLoader(ClassLoader parent) {
        super(classPath(), parent);
        instance = this;
    }

    public static TransformingClassLoader instance() {
        if (instance == null) throw new IllegalStateException("Start the JVM with -Djava.system.class.loader=" + TransformingClassLoader.class.getName());
        return instance;
    }

    private static URL[] classPath() {
        return Arrays.stream(System.getProperty("java.class.path", "").split(File.pathSeparator)).filter(entry -> !entry.isEmpty())
            .map(TransformingClassLoader::url).toArray(URL[]::new);
    }

    private static URL url(String path) {
        try {
            return Paths.get(path).toAbsolutePath().toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    // Called by the JVM when a -javaagent jar is added to the system class loader.
    void appendToClassPathForInstrumentation(String path) { addURL(url(path)); }

    static boolean parentFirst(String name) {
        if (name.startsWith("org.spongepowered.asm.synthetic.")) return false;
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return getParent().loadClass(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) type = findClass(name);
            if (resolve) resolveClass(type);
            return type;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes;
        try {
            bytes = url == null ? null : read(url);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        IMixinTransformer mixins = transformer();
        // A class with no file still reaches Mixin, which can generate the synthetic classes kept
        // out of PARENT_FIRST.
        if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
        if (bytes == null) return getParent().loadClass(name); // platform packages outside the list, such as org.w3c.*
        return defineClass(name, bytes, 0, bytes.length, url == null ? null : new CodeSource(root(url, path), (Certificate[]) null));
    }

    private IMixinTransformer transformer() {
        if (transformer != null) return transformer;
        synchronized (bootLock) {
            if (bootFailure != null) throw bootFailure;
            if (transformer != null || booting) return transformer; // classes loaded while bootstrapping stay untransformed
            booting = true;
            try {
                transformer = FMLMixinService.bootstrap(ModLoader.mixinConfigs(this));
            } catch (RuntimeException | LinkageError e) {
                bootFailure = new IllegalStateException("Mixin bootstrap failed", e);
                throw bootFailure;
            } finally {
                booting = false;
            }
            return transformer;
        }
    }

    boolean isLoaded(String name) { return findLoadedClass(name) != null; }

    // The untransformed bytes of a class on the class path (or of the JDK), null when there are none.
    byte[] classBytes(String name) throws IOException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) url = getParent().getResource(path);
        return url == null ? null : read(url);
    }

    static URL root(URL url, String path) {
        String text = url.toString();
        text = text.startsWith("jar:") ? text.substring(4, text.lastIndexOf("!/")) : text.substring(0, text.length() - path.length());
        try {
            return URI.create(text).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static byte[] read(URL url) throws IOException {
        var connection = url.openConnection();
        connection.setUseCaches(false);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
