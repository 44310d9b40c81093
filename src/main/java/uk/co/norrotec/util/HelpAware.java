/*
 * Implemented by exceptions that carry a help ID, so that a handler can show the matching help
 * topic beside the message.
 */
package uk.co.norrotec.util;

/**
 * An object associated with a help ID.
 */
public interface HelpAware {
    /**
     * Returns the help ID.
     * @return The help ID, or null if there is none.
     */
    String getHelpId();
}
