/*
 * Accepts only directories whose names begin with the prefix FileUtil uses for lock names, so the
 * temp-directory sweep sees the .tmp directories and not the lock files.
 */
package uk.co.norrotec.util;

import java.io.File;
import java.io.FileFilter;

/**
 * A custom file filter that identifies lock directories.
 */
final class LockDirFilter implements FileFilter {
    @Override
    public boolean accept(final File f) {
        if (!f.isDirectory()) {
            return false;
        }
        final String name = f.getName();
        if (!name.startsWith("f3yoq9")) {
            return false;
        }
        return true;
    }
}
