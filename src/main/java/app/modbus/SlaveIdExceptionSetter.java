/*
 * Setter of the exception of a cmd_17 result, for DataFieldParser.
 */
package app.modbus;

/**
 * Stores the exception read by a DataFieldParser on its report slave ID
 * parser.
 */
final class SlaveIdExceptionSetter implements xml.ValueSetter
{
    SlaveIdExceptionSetter (DataFieldParser m)
    {
        owner = m;
    }


    @Override
    public final void setValue (Object newValue)
    {
        owner.owner.exception = (protocol.ModbusException) newValue;
    }

    private DataFieldParser owner;
}
