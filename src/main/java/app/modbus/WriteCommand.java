/*
 * The high-level write command (cmd_write).
 */
package app.modbus;

/**
 * The high-level write command (cmd_write): writes <code>count</code>
 * holding registers from <code>address</code>, to the slave ID of the
 * slave's settings, with the int16 values the command holds (zero).
 * Its outcome is an <code>ExceptionResponse</code>; it has no expected
 * outcome.
 */
public final class WriteCommand extends RegisterBlockCommand
{
    /**
     * @param name
     *            command name
     * @param address
     *            address of the first register
     * @param count
     *            number of registers
     */
    public WriteCommand (String name, int address, int count)
    {
        super (name, address, count);
        actualResult = null;
        values = uk.co.norrotec.util.ValueType.int16.zeroArray (count);
    }


    @Override
    public final String getKey ()
    {
        return "cmd_write";
    }


    @Override
    public final String getTitle ()
    {
        return "High-level Write";
    }


    @Override
    public final void execute (protocol.ModbusLink connection,
                               CommandContext context)
    {
        try
        {
            protocol.ModbusClient client =
                  createClient (connection, context, values);
            client.writeRegisters (getAddress (), getCount ());
            actualResult = ExceptionResponse.NONE;
        }
        catch (protocol.ModbusException ex)
        {
            actualResult = ExceptionResponse.of (ex);
        }
    }


    @Override
    public final CommandResult getExecutionResult ()
    {
        return actualResult;
    }

    private final uk.co.norrotec.util.Value[] values;
    private ExceptionResponse actualResult;
}
