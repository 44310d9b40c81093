/*
 * Reports an error on the line while a message was being received, such as a serial overrun.
 */
package uk.co.norrotec.io;

/**
 * A receive error.
 */
public final class ReceiveException extends HelpIoException {
    /**
     * Constructor.
     * @param helpId The help ID.
     * @param message The detail message.
     */
    public ReceiveException(final String helpId, final String message) {
        super(helpId, message);
    }
}
