/*
 * A piece of work that a background task runs, off the Swing thread; whatever it throws is
 * reported by the task that runs it.
 */
package uk.co.norrotec.util;

/**
 * Work to be run by a background task.
 */
public interface WorkItem {
    /**
     * Does the work.
     * @throws Exception if the work fails.
     */
    void run() throws Exception;
}
