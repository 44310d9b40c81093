/*
 * Class loader that extracts chosen entries of the jar containing this class into a new temporary
 * directory. Extracted jars are added to the classpath after the system classpath, and native
 * library names resolve to the extracted .so or .dll files. createWithLibraries lists the jar's
 * entries with listJarEntries, copies the matching ones with FileUtil.extractResource and builds
 * the loader. findLibrary then consults the resulting name-to-path map whenever native code is
 * loaded through this loader.
 */
package uk.co.norrotec.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An extension of class URLClassLoader that loads jars and native
 * libraries extracted to a temporary directory.
 */
public class JarLoader extends URLClassLoader {
    /** The temporary directory containing the class loader files. */
    private File tempDir;

    /** The map from library names to absolute paths. */
    private final Map libraries;

    /**
     * Constructor.
     * @param parent The parent classloader.
     * @param urls URL's of jars to load.
     * @param dir The temporary directory.
     * @param libs A map from library names to absolute paths.
     */
    private JarLoader(final ClassLoader parent, final URL[] urls,
            final File dir, final Map libs) {
        super(urls, parent);
        tempDir = dir;
        libraries = libs;
    }

    @Override
    protected String findLibrary(final String libname) {
        // Lookup order is the name as given, then the platform file name, then the URLClassLoader
        // default. The map keys are extracted file names, so System.mapLibraryName("foo"), which
        // is "libfoo.so" on Linux or "foo.dll" on Windows, is usually the key that matches.
        String path;

        path = (String) libraries.get(libname);
        if (path != null) {
            return path;
        }
        path = (String) libraries.get(System.mapLibraryName(libname));
        if (path != null) {
            return path;
        }
        path = super.findLibrary(libname);
        if (path != null) {
            return path;
        }
        // Returning null lets the VM search its default library path.
        return null;
    }

    /**
     * Returns the temporary directory.
     * @return The temporary directory.
     */
    public File getTempDir() {
        return tempDir;
    }

    /**
     * Lists all the entries in the jar that contains this class.
     * @param cl The classloader that loaded this class.
     * @return A list of all the entries in the jar.
     */
    private static List listJarEntries(final ClassLoader cl) {
        final List entries = new ArrayList();
        // The jar is found through this class's own .class resource. For a URL path such as
        // "file:/x/app.jar!/uk/...class", the "file:" prefix and everything from "!" are removed,
        // leaving "/x/app.jar". When the class is not in a jar, opening the path fails and the
        // list stays empty.
        final URL url = cl.getResource(JarLoader.class.getName()
            .replace('.', '/') + ".class");
        if (url == null) {
            return entries;
        }
        String jarName = url.getPath();
        if (jarName.startsWith("file:")) {
            jarName = jarName.substring(5);
        }
        final int i = jarName.indexOf("!");
        if (i >= 0) {
            jarName = jarName.substring(0, i);
        }
        // Every escaped character in the path, such as "%20" or a non-ASCII one, is unescaped.
        jarName = URI.create(jarName).getPath();
        try {
            final ZipFile zipFile = new ZipFile(jarName);
            final Enumeration en = zipFile.entries();
            while (en.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) en.nextElement();
                final String name = entry.getName();
                // Directory entries end with "/" and are skipped, so only files are listed.
                if (!name.endsWith("/")) {
                    entries.add(name);
                }
            }
            zipFile.close();
        }
        catch (IOException e) {
            // ignore exceptions
        }
        return entries;
    }

    /**
     * Returns a new class loader for loading classes from jars.
     * All the files and directories named in the collection are extracted
     * from the jar to a new temporary directory. Extracted jars are added
     * to the classpath for the class loader, and extracted native libraries
     * are made available to {@link #findLibrary(String)}.
     * @param names The names of the files or directories to extract.
     * @return The class loader.
     */
    public static JarLoader createWithLibraries(final Collection names) {
        final File root = FileUtil.createTempDirectory();
        // From Java 9 the system class loader is not a URLClassLoader, so its class path is read
        // from java.class.path.
        final ClassLoader cl =
            ClassLoader.getSystemClassLoader();
        final List entries = listJarEntries(cl);
        final List libs = new ArrayList();
        final Map libMap = new TreeMap();
        for (final Object object : names) {
            final String name = (String) object;
            for (final Object o : entries) {
                final String entry = (String) o;
                // An entry matches a name exactly, or lies under it as a directory. With name
                // "lib", "lib/a.jar" matches but "library.txt" does not, because the next
                // character must be '/'.
                if (entry.equals(name) || (entry.startsWith(name)
                        && entry.charAt(name.length()) == '/')) {
                    // Jar entry names always use '/', which is converted to the local separator
                    // for the target path.
                    final String relativeName = entry.replace('/',
                        File.separatorChar);
                    final File file = new File(root, relativeName);
                    try {
                        FileUtil.extractResource(entry, file);
                    }
                    catch (IOException e) {
                        throw new RuntimeException("Can't copy " + entry
                            + " to temporary directory", e);
                    }
                    // Extracted jars become classpath URLs and .so or .dll files are registered by
                    // name. Any other matching file is extracted but not otherwise used.
                    if (entry.endsWith(".jar")) {
                        try {
                            libs.add(file.toURI().toURL());
                        }
                        catch (MalformedURLException e) {
                            // ignore
                        }
                    }
                    else if (entry.endsWith(".so") || entry.endsWith(".dll")) {
                        // The key is the base name, so "lib/linux/libfoo.so" is stored as
                        // "libfoo.so". When two entries share a base name, the later one replaces
                        // the earlier in the map.
                        final String libName = entry.substring(
                            entry.lastIndexOf('/') + 1);
                        libMap.put(libName, file.getAbsolutePath());
                    }
                }
            }
        }
        // The original classpath comes before the extracted jars, so a class found in both is
        // taken from the classpath.
        final String[] cpPaths = System.getProperty("java.class.path")
            .split(File.pathSeparator);
        final URL[] urls = new URL[cpPaths.length + libs.size()];
        for (int i = 0; i < cpPaths.length; i++) {
            try {
                urls[i] = new File(cpPaths[i]).toURI().toURL();
            }
            catch (MalformedURLException e) {
                // ignore
            }
        }
        for (int i = 0; i < libs.size(); i++) {
            urls[i + cpPaths.length] = (URL) libs.get(i);
        }
        // The parent is the system loader's parent. Classpath classes are therefore loaded by this
        // loader rather than delegated to the system loader, which lets them see the extracted
        // jars.
        return new JarLoader(cl.getParent(), urls, root, libMap);
    }
}
