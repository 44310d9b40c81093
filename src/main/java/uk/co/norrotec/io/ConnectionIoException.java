/*
 * Reports connection set-up and transport failures, such as bind errors or unknown hosts, with a
 * help ID; the task run methods catch it ahead of plain IOException so they can pass that ID to
 * their logger.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpAware;

/**
 * An {@link IOException} which also provides help via the given Help-ID.
 */

public final class ConnectionIoException
    extends IOException
    implements HelpAware
{
    private final String helpId;

    /**
     * Constructor.
     *
     * @param helpId the help ID
     * @param message the detail message
     */

    public ConnectionIoException(final String helpId, final String message)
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
