/*
 * Signals that a wait ran out, as UdpConnection.read does when no datagram arrives within
 * maxWait, and carries a help ID; as an InterruptedIOException it is caught by handlers of that
 * type and of IOException.
 */
package uk.co.norrotec.io;

import java.io.InterruptedIOException;

import uk.co.norrotec.util.HelpAware;

/**
 * An {@link InterruptedIOException} which also provides help via the given Help-ID.
 */

public final class HelpTimeoutException
    extends InterruptedIOException
    implements HelpAware
{
    private final String helpId;

    /**
     * Constructor.
     *
     * @param helpId the help ID
     * @param message the detail message
     */

    public HelpTimeoutException(final String helpId, final String message)
    {
        super(message);
        this.helpId = helpId;
    }

    @Override
    public final String getHelpId()
    {
        return helpId;
    }
}
