/*
 * Receives a problem found while reading settings, with the help ID that explains it.
 */
package uk.co.norrotec.util;

/**
 * A destination for problem reports.
 */
public interface Reporter {
    /**
     * Reports a problem.
     * @param helpId The help ID, or null.
     * @param msg The message.
     */
    void report(String helpId, String msg);
}
