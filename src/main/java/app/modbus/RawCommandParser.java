/*
 * The XML parser of cmd_raw elements.
 */
package app.modbus;

/**
 * Parses a cmd_raw element into a <code>RawDataCommand</code>: name and
 * senddata (bytes in hexadecimal), with receivedata and the exception in the
 * result element. With local set the command carries the recorded bytes and
 * exception; bytes that are missing or beside an exception become none.
 */
final class RawCommandParser extends FunctionParser
{
    RawCommandParser (xml.ValueSetter listener, boolean local)
    {
        super (listener, local);
        sendData = null;
        receivedData = null;
    }


    @Override
    public final xml.ElementHandler getChildHandler (String name)
    {
        if (name.equals ("senddata"))
        {
            return new xml.ValuesElement (uk.co.norrotec.util.ValueType.int8, 16,
                  false, v -> sendData = (uk.co.norrotec.util.Value[]) v);
        }
        return super.getChildHandler (name);
    }


    @Override
    final xml.ElementHandler getResultChildHandler (String name)
    {
        if (name.equals ("receivedata"))
        {
            return new xml.ValuesElement (uk.co.norrotec.util.ValueType.int8, 16,
                  true, v -> receivedData = (uk.co.norrotec.util.Value[]) v);
        }
        return super.getResultChildHandler (name);
    }


    @Override
    final Command createCommand () throws uk.co.norrotec.util.ValueException
    {
        if (sendData == null || sendData.length == 0)
        {
            throw new uk.co.norrotec.util.ValueException ("<senddata> missing");
        }
        if (!local)
        {
            return new RawDataCommand (name, sendData);
        }
        if (receivedData == null || exception != null)
        {
            receivedData = new uk.co.norrotec.util.Value[0];
        }
        return new RawDataCommand (name, sendData, exception, receivedData);
    }

    private uk.co.norrotec.util.Value[] sendData;
    private uk.co.norrotec.util.Value[] receivedData;
}
