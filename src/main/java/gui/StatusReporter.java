/*
 * Where fields and panels report messages and errors for the user to see.
 */
package gui;

import javax.swing.Action;

/**
 * A destination for status messages and errors.
 */
public interface StatusReporter {
    /**
     * Shows a message.
     * @param msg The message.
     * @param actions The actions offered beside the message.
     */
    void showMessage(String msg, Action... actions);

    /**
     * Shows an error.
     * @param msg The error message.
     */
    void showError(String msg);

    /**
     * Shows an exception as an error, with its help code where it has one.
     * @param e The exception.
     */
    void showException(Exception e);

    /**
     * Clears the message or error shown.
     */
    void clear();

    /**
     * Clears the error shown, leaving a message.
     */
    void clearError();
}
