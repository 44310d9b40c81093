/*
 * Helpers for turning exceptions into text for messages.
 */
package uk.co.norrotec.util;

/**
 * Exception utility routines.
 */
public final class Exceptions {
    /**
     * Disallow instantiation.
     */
    private Exceptions() {
    }

    /**
     * Returns the message of an exception, or its class name when it has no message.
     * @param t The exception.
     * @return The message.
     */
    public static String messageOf(final Throwable t) {
        final String msg = t.getMessage();
        if (msg == null) {
            return t.getClass().getName();
        }
        return msg;
    }
}
