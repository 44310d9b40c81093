/*
 * Checks that blocking work, such as socket I/O, runs on a worker thread and not on the Swing
 * event thread, where it would freeze the window.
 */
package guard;

import java.awt.EventQueue;

/**
 * A check that the caller is not on the event dispatch thread.
 */
public final class WorkerThread {
    /**
     * Disallow instantiation.
     */
    private WorkerThread() {
    }

    /**
     * Asserts that the current thread is not the event dispatch thread.
     */
    public static void check() {
        assert !EventQueue.isDispatchThread() : "Blocking call on the event dispatch thread";
    }
}
