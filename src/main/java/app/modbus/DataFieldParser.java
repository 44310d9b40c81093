/*
 * Handles the children of a report slave ID command: data is read as 8-bit values in base 16, and
 * exception goes to the exception response handler, each result returning through a setter bound
 * to this parser. Other names return null.
 */
package app.modbus;

/**
 * Parses the data and exception elements of a report slave ID command.
 */
public final class DataFieldParser extends xml.ElementHandler
{
    public DataFieldParser (app.modbus.write.ReportSlaveIdEditor model)
    {
        owner = model;
    }


    @Override
    public final xml.ElementHandler getChildHandler (String name)
    {
        if (name.equals ("data"))
        {

            return new xml.ValuesElement (uk.co.norrotec.util.ValueType.int8, 16,
                  true, new SlaveIdDataSetter (this));
        }
        if (name.equals ("exception"))
        {

            return ExceptionResponse.createHandler (new SlaveIdExceptionSetter (this));
        }
        return null;
    }

    final app.modbus.write.ReportSlaveIdEditor owner;
}
