/*
 * Shutdown-hook task that calls shutdownNow on a TaskExecutor and then waits up to ten seconds in
 * awaitTermination. Every Throwable is swallowed, so a failure here cannot disturb the rest of JVM
 * shutdown.
 */
package uk.co.norrotec.util;

import java.util.concurrent.TimeUnit;

/**
 * A shutdown hook that will terminate any running tasks.
 */
final class ExecutorShutdownTask implements Runnable {
    /** The executor to shut down. */
    private TaskExecutor executor;

    /**
     * Creates a new shutdown task.
     * @param executor The executor to shut down.
     */
    ExecutorShutdownTask(final TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            executor.shutdownNow();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch (Throwable t) {
            // swallow
        }
    }
}
