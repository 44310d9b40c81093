/*
 * Receives status messages at three levels, each with an optional help ID.
 */
package uk.co.norrotec.util;

/**
 * A destination for log messages.
 */
public interface Logger {
    /**
     * Logs an error.
     * @param id The help ID, or null.
     * @param msg The message.
     */
    void error(String id, String msg);

    /**
     * Logs a warning.
     * @param id The help ID, or null.
     * @param msg The message.
     */
    void warning(String id, String msg);

    /**
     * Logs an informational message.
     * @param id The help ID, or null.
     * @param msg The message.
     */
    void info(String id, String msg);
}
