/*
 * The common part of the high-level read and write commands.
 */
package app.modbus;

import java.io.IOException;

/**
 * The common part of <code>ReadCommand</code> and <code>WriteCommand</code>:
 * a name and <code>count</code> holding registers from
 * <code>address</code>, taken as int16 values at the slave ID of the
 * slave's settings. There is no expected outcome.
 */
abstract class RegisterBlockCommand implements Command
{
    /**
     * @param name
     *            command name
     * @param address
     *            address of the first register
     * @param count
     *            number of registers
     */
    RegisterBlockCommand (String name, int address, int count)
    {
        this.name = name;
        this.address = address;
        this.count = count;
    }


    public final int getAddress ()
    {
        return address;
    }


    public final int getCount ()
    {
        return count;
    }


    /**
     * A client for the slave ID of the slave's settings, with the
     * command parameters of <code>context</code>, that reads into and
     * writes from <code>values</code> (int16, from the address).
     */
    final protocol.ModbusClient createClient (protocol.ModbusLink connection,
                                              CommandContext context,
                                              uk.co.norrotec.util.Value[] values)
    {
        return context.getParams ().createClient (
              new RegisterRequest (context.getConnection ().getModbusContext (),
                                   uk.co.norrotec.util.ValueType.int16,
                                   address,
                                   values),
              connection,
              (Integer) context.getSettings ().getSlaveId ().getValue ());
    }


    @Override
    public final void writeTo (xml.XmlWriter writer) throws IOException
    {
        writer.writeString ("name", name);
        writer.writeInt ("address", address);
        writer.writeInt ("count", count);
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
        RegisterBlockCommand c = (RegisterBlockCommand) o;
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
}
