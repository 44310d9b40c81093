/*
 * The high-level read command (cmd_read).
 */
package app.modbus;

/**
 * The high-level read command (cmd_read): reads <code>count</code>
 * holding registers from <code>address</code>, as int16 values, from the
 * slave ID of the slave's settings. Its outcome is a
 * <code>ReadValuesResult</code>; it has no expected outcome.
 */
public final class ReadCommand extends RegisterBlockCommand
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
        super (name, address, count);
        actualResult = null;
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
              uk.co.norrotec.util.ValueType.int16.createValues (getCount ());
        try
        {
            protocol.ModbusClient client =
                  createClient (connection, context, values);
            client.readHoldingRegisters (getAddress (), getCount ());
            actualResult = new ReadValuesResult (values, null);
        }
        catch (protocol.ModbusException ex)
        {
            actualResult = new ReadValuesResult (values, ex);
        }
    }


    @Override
    public final CommandResult getExecutionResult ()
    {
        return actualResult;
    }

    private ReadValuesResult actualResult;
}
