/*
 * The result class of cmd_raw.
 */
package app.modbus;

/**
 * The outcome of a <code>RawDataCommand</code>: the bytes received, as int8
 * values, and the exception, or <code>null</code> when a reply was read. As an
 * expected result, empty values match any byte received.
 */
public final class RawResult implements CommandResult
{
    /**
     * @param command
     *            the command this is a result of.
     * @param data
     *            the bytes received.
     * @param exception
     *            the exception, or <code>null</code> for none.
     */
    RawResult (Command command, uk.co.norrotec.util.Value[] data,
               protocol.ModbusException exception)
    {
        this.command = command;
        this.data = data;
        this.exception = exception;
    }


    public final uk.co.norrotec.util.Value[] getData ()
    {
        return data.clone ();
    }


    @Override
    public final protocol.ModbusException getException ()
    {
        return exception;
    }


    /**
     * An expected exception matches only the same exception. Otherwise a reply
     * must have been read, with bytes compatible with the expected ones.
     */
    @Override
    public final boolean matches (CommandResult compare)
    {
        RawResult other = (RawResult) compare;

        if (exception != null)
        {
            return exception.matches (other.exception);
        }
        if (other.exception != null)
        {
            return false;
        }
        return uk.co.norrotec.util.NumberUtil.sameValues (data, other.data);
    }


    @Override
    public final boolean equals (Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || obj.getClass () != getClass ())
        {
            return false;
        }
        RawResult other = (RawResult) obj;

        // When either holds an exception, only the exceptions decide.
        if (exception != null || other.exception != null)
        {
            return exception != null && exception.equals (other.exception);
        }
        return java.util.Arrays.equals (data, other.data);
    }


    @Override
    public final int hashCode ()
    {
        return exception != null ? exception.hashCode ()
              : java.util.Arrays.hashCode (data);
    }

    private final Command command;
    final uk.co.norrotec.util.Value[] data;
    final protocol.ModbusException exception;
}
