/*
 * Base IOException that carries an optional help ID, so handlers can pass it to a logger alongside
 * the message. Unlike the sibling exception types it is not final, and the one-argument
 * constructor leaves the help ID null.
 */
package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpAware;

/**
 * An <code>IOException</code> associated with a Help-ID.
 */

public class HelpIoException
    extends IOException
    implements HelpAware
{
    private final String helpId;

    /**
     * Constructor.
     *
     * @param helpId the help-ID associated with the exception
     * @param message the detail message
     */

    public HelpIoException(final String helpId, final String message)
    {
        super(message);
        this.helpId = helpId;
    }

    /**
     * Constructor.
     *
     * @param message the detail message
     */

    public HelpIoException(final String message)
    {
        super(message);
        this.helpId = null;
    }

    @Override
    public String getHelpId()
    {
        return helpId;
    }
}
