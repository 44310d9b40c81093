/*
 * Runnable that FileUtil registers as a shutdown hook to delete its file or directory recursively
 * when the JVM exits. The success result is ignored.
 */
package uk.co.norrotec.util;

import java.io.File;

/**
 * A shutdown hook that will delete the given file or directory.
 */
final class DeleteDirTask implements Runnable {
    /** The file or directory to delete. */
    private File dir;

    /**
     * Creates a new delete task.
     * @param d The file or directory to delete.
     */
    DeleteDirTask(final File d) {
        dir = d;
    }

    @Override
    public void run() {
        FileUtil.deleteRecursively(dir);
    }
}
