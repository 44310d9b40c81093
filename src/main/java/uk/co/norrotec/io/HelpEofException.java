/*
 * Marks an end-of-stream failure, such as a closed connection, and carries a help ID; any catch
 * block that handles EOFException also catches it.
 */
package uk.co.norrotec.io;

import java.io.EOFException;

import uk.co.norrotec.util.HelpAware;

/**
 * An {@link EOFException} which also provides help via the given Help-ID.
 */

public final class HelpEofException
    extends EOFException
    implements HelpAware
{
    /**
     * May be null; getHelpId returns it unchanged.
     */
    private final String helpId;

    /**
     * Constructor.
     *
     * @param helpId the help ID
     * @param message the detail message
     */

    public HelpEofException(String helpId, String message)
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
