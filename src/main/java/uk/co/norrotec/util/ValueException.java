/*
 * Checked exception that carries a help ID alongside its message and exposes it through HelpAware.
 */
package uk.co.norrotec.util;

/**
 * A simple exception that contains a help ID.
 *
 */
public final class ValueException extends Exception implements HelpAware {
    /** The help ID. */
    private final String helpId;

    /**
     * Constructor.
     * @param message The detail message.
     */
    public ValueException(final String message) {
        super(message);
        // With the one-argument constructor, getHelpId returns null, so callers must allow for a
        // missing ID.
        helpId = null;
    }

    /**
     * Constructor.
     * @param helpId The help ID.
     * @param message The detail message.
     */
    public ValueException(final String helpId, final String message) {
        super(message);
        this.helpId = helpId;
    }

    @Override
    public String getHelpId() {
        return helpId;
    }
}
