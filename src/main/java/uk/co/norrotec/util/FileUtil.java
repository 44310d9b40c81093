/*
 * Creates temporary directories for one run and extracts classpath resources into them. Each
 * directory in java.io.tmpdir is paired with an empty lock file of the same base name, and both
 * are deleted at JVM shutdown. Each call to createTempDirectory first removes any directory with
 * the shared prefix whose lock file no longer exists. It then takes a new lock name from
 * createLockFile, makes the matching directory and registers its cleanup through deleteOnShutdown.
 * extractResource then fills the directory, creating parent directories as needed.
 */
package uk.co.norrotec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Utility routines for file management.
 */
public final class FileUtil {
    /** Prefix for lock file. */
    private static final String LOCKPREFIX = "f3yoq9";

    /**
     * Disallow instantiation.
     */
    private FileUtil() {
    }

    /**
     * Recursively delete files and directories.
     * @param f The file or directory.
     * @return true if deleted, false otherwise.
     */
    public static boolean deleteRecursively(final File f) {
        // A file that does not exist counts as deleted, so one missing entry does not fail the
        // whole delete.
        if (!f.exists()) {
            return true;
        }
        boolean result = true;
        // listFiles returns null for a plain file, so only directories recurse. Children go first
        // because a directory must be empty before it can be deleted.
        final File[] files = f.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (!deleteRecursively(file)) {
                    result = false;
                }
            }
        }
        // The delete is still attempted after a child fails, but the result then stays false.
        if (!f.delete()) {
            result = false;
        }
        return result;
    }

    /**
     * Arrange to delete the given file when the JVM terminates.
     * @param f The file to delete.
     * @return The thread created.
     */
    private static Thread deleteOnShutdown(final File f) {
        // The thread is not started here. It runs DeleteDirTask only when the JVM shuts down.
        final Thread thread = new Thread(new DeleteDirTask(f),
            "Delete-Dir-" + f.getName());
        // addShutdownHook throws IllegalStateException once shutdown has begun and
        // SecurityException when it is not permitted. In both cases the file is simply not removed
        // by a hook.
        try {
            Runtime.getRuntime().addShutdownHook(thread);
        }
        catch (IllegalStateException e) {
            // ignore
        }
        catch (SecurityException e) {
            // ignore it anyway
        }
        return thread;
    }

    /**
     * Creates an empty lock file.
     * @param d The directory in which to create the file.
     * @return The lock file basename without extension.
     */
    private static String createLockFile(final File d) {
        // A random start in 0 to 8999 is incremented before each try, so a draw of 41 tries the
        // names numbered 42 through 91. createNewFile creates the file only if it is absent, so
        // two processes never both claim the same number.
        final Random r = new Random();
        int n = r.nextInt(9000);

        for (int i = 0; i < 50; i++) {
            n++;
            final File f = new File(d, LOCKPREFIX + n + ".lck");
            try {
                if (f.createNewFile()) {
                    // Both deleteOnExit and a shutdown hook are registered for the lock file.
                    f.deleteOnExit();
                    deleteOnShutdown(f);
                    return LOCKPREFIX + n;
                }
            }
            catch (IOException e) {
                // ignore
            }
        }
        // Reached after 50 names were already taken or could not be created.
        throw new RuntimeException("Can't create temporary lock file");
    }

    /**
     * Returns a unique new temporary directory.
     * When the JVM terminates, it will attempt to delete the directory
     * and its contents.
     * @return The new directory.
     */
    public static File createTempDirectory() {
        // This sweep removes directories left behind by runs whose lock file has gone.
        final LockDirFilter filter = new LockDirFilter();
        final File tempRoot = new File(System.getProperty("java.io.tmpdir"));
        for (final File f : tempRoot.listFiles(filter)) {
            final String name = f.getName();
            int dot = name.lastIndexOf(".");
            // A directory named prefix+n.tmp is matched to its lock file prefix+n.lck.
            final String lockName = name.substring(0, dot) + ".lck";
            final File lockFile = new File(tempRoot, lockName);
            if (!lockFile.exists()) {
                deleteRecursively(f);
            }
        }
        // The lock file is created before the directory, so the sweep in another process never
        // sees the new directory without its lock.
        final File d = new File(System.getProperty("java.io.tmpdir"));
        final String lockName = createLockFile(d);
        // The directory takes the lock file's base name with a .tmp extension, which is how the
        // sweep finds its lock.
        final File f = new File(d, lockName + ".tmp");
        if (!f.mkdir()) {
            throw new RuntimeException("Can't create temporary directory");
        }
        // Only the directory is registered. DeleteDirTask removes its contents recursively at
        // shutdown.
        deleteOnShutdown(f);
        return f;
    }

    /**
     * Copies all the bytes of an input stream to an output stream.
     * @param in The input stream to read.
     * @param out The output stream to write.
     * @throws IOException if an I/O error occurs.
     */
    private static void copyStream(final InputStream in, final OutputStream out)
    throws IOException {
        final byte[] buffer = new byte[10000];
        int n;
        // The copy ends when read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Ensures that all parent directories of a given file exist.
     * If the parent directory does not exist, it is created
     * recursively.
     * @param f The file.
     * @throws IOException if the parent directory could not be created.
     */
    private static void ensureParentDirs(final File f) throws IOException {
        final File dir = f.getParentFile();
        // Ancestors are created from the top down through the recursion. dir is null for a path
        // with no parent, which needs nothing.
        if (dir != null && !dir.isDirectory()) {
            ensureParentDirs(dir);
            if (!dir.mkdir()) {
                throw new IOException("Can't create directory " + dir);
            }
        }
    }

    /**
     * Extracts a resource to a file.
     * @param resource The name of the resource.
     * @param target The target file.
     * @throws IOException if an error occurs.
     */
    public static void extractResource(final String resource, final File target)
    throws IOException {
        // Resource names are resolved against the system class loader, whichever loader loaded
        // this class.
        final ClassLoader cl = ClassLoader.getSystemClassLoader();
        ensureParentDirs(target);
        InputStream in = null;
        try {
            in = cl.getResourceAsStream(resource);
            if (in == null) {
                throw new IOException("Resource " + resource + " not found");
            }
            ensureParentDirs(target);
            OutputStream out = null;
            try {
                // FileOutputStream truncates any existing target file.
                out = new FileOutputStream(target);
                copyStream(in, out);
            }
            finally {
                // The nested finally blocks close the output and then the input, even when the
                // copy throws.
                if (out != null) {
                    out.close();
                }
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
