/*
 * Runs the program's background tasks on a pool of daemon threads. A shutdown hook stops the
 * running tasks when the JVM exits.
 */
package uk.co.norrotec.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An executor for background tasks that is shut down with the JVM.
 */
public final class TaskExecutor extends ThreadPoolExecutor {
    /**
     * Creates an executor that starts a thread for each task when no idle one is free.
     */
    public TaskExecutor() {
        super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), r -> {
                final Thread t = new Thread(r, "Task");
                t.setDaemon(true);
                return t;
            });
        try {
            Runtime.getRuntime().addShutdownHook(
                new Thread(new ExecutorShutdownTask(this), "Executor-Shutdown"));
        }
        catch (IllegalStateException e) {
            // JVM shutdown has already started
        }
    }
}
