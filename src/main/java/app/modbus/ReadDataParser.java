/*
 * Routes the children of a read input registers command: xdata is read in base 16 and data in the
 * owner's radix, both with the owner's value type, and exception goes to the exception response
 * handler. Each result returns through a setter bound to this parser; other names return null.
 */
package app.modbus;

/**
 * Parses the child elements of a read input registers command.
 */
final class ReadDataParser extends xml.ElementHandler
{
    ReadDataParser (ReadInputRegistersParser model)
    {
        owner = model;
    }


    @Override
    public final xml.ElementHandler getChildHandler (String name)
    {
        if (name.equals ("xdata"))
        {

            return new xml.ValuesElement (owner.valueType, 16, true,
                  new ExtraDataSetter (this));
        }
        if (name.equals ("data"))
        {

            return new xml.ValuesElement (owner.valueType, owner.radix,
                  true, new DataSetter (this));
        }
        if (name.equals ("exception"))
        {

            return ExceptionResponse.createHandler (new ExceptionSetter (this));
        }
        return null;
    }

    final ReadInputRegistersParser owner;
}
