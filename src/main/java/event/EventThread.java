/*
 * Checks that Swing models and panels are used on the Swing event thread only.
 */
package event;

import java.awt.EventQueue;

/**
 * A check that the caller is on the event dispatch thread.
 */
public final class EventThread {
    /**
     * Disallow instantiation.
     */
    private EventThread() {
    }

    /**
     * Asserts that the current thread is the event dispatch thread.
     */
    public static void check() {
        assert EventQueue.isDispatchThread() : "Not on the event dispatch thread";
    }
}
