/*
 * The high-level read command (cmd_read).
 */
package app.modbus;

import java.io.IOException;

/**
 * The high-level read command (cmd_read): reads <code>count</code>
 * holding registers from <code>address</code>, as int16 values, from the
 * slave ID of the slave's settings. Its outcome is a
 * <code>ReadValuesResult</code>; it has no expected outcome.
 */
public final class ReadCommand implements Command
{
    /**
     * @param name
     *            command name
     * @param address
     *            address of the first register
     * @param count
     *            number of registers
     */
    public ReadCommand (String name, int address, int count)
    {
        this.name = name;
        this.address = address;
        this.count = count;
        actualResult = null;
    }


    public final int getAddress ()
    {
        return address;
    }


    public final int getCount ()
    {
        return count;
    }


    @Override
    public final String getKey ()
    {
        return "cmd_read";
    }


    @Override
    public final String getTitle ()
    {
        return "High-level Read";
    }


    /**
     * A Modbus error keeps the values read so far beside the exception.
     */
    @Override
    public final void execute (protocol.ModbusLink connection,
                               CommandContext context)
    {
        uk.co.norrotec.util.Value[] values =
              uk.co.norrotec.util.ValueType.int16.createValues (count);
        try
        {
            CommandParams params = context.getParams ();
            protocol.ModbusClient client =
                  new protocol.ModbusClient (
                        new RegisterRequest (context.getConnection ().getBase (),
                                             uk.co.norrotec.util.ValueType.int16,
                                             address,
                                             values),
                        connection,
                        (Integer) context.getSettings ().getSlaveId ().getValue (),
                        (Integer) params.getStartRegister ().getValue (),
                        (Boolean) params.getDecodeFrame ().getValue (),
                        (Boolean) params.getCheckConnection ().getValue (),
                        (Boolean) params.getPreviousTransaction ().getValue ());
            client.readHoldingRegisters (address, count);
            actualResult = new ReadValuesResult (values, null);
        }
        catch (protocol.ModbusException ex)
        {
            actualResult = new ReadValuesResult (values, ex);
        }
    }


    @Override
    public final void writeTo (xml.XmlWriter writer) throws IOException
    {
        writer.writeString ("name", name);
        writer.writeInt ("address", address);
        writer.writeInt ("count", count);
    }


    @Override
    public final CommandResult getExecutionResult ()
    {
        return actualResult;
    }


    @Override
    public final CommandResult getInitialResult ()
    {
        return null;
    }


    @Override
    public final boolean equals (Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || o.getClass () != getClass ())
        {
            return false;
        }
        ReadCommand c = (ReadCommand) o;
        return c.name.equals (name) && c.address == address && c.count == count;
    }


    @Override
    public final int hashCode ()
    {
        int hash = 87 + name.hashCode ();
        hash = hash * 29 + address;
        hash = hash * 29 + count;
        return hash;
    }


    @Override
    public final String toString ()
    {
        return name;
    }

    private final String name;
    private final int address;
    private final int count;
    private ReadValuesResult actualResult;
}
