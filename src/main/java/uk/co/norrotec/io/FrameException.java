/*
 * Reports a received message that is not a valid frame: a bad CRC, parity or framing.
 */
package uk.co.norrotec.io;

/**
 * A bad frame.
 */
public final class FrameException extends HelpIoException {
    /**
     * Constructor.
     * @param helpId The help ID.
     * @param message The detail message.
     */
    public FrameException(final String helpId, final String message) {
        super(helpId, message);
    }
}
