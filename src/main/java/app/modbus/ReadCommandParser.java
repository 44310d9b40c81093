/*
 * The XML parser of cmd_read elements.
 */
package app.modbus;

/**
 * Reads a cmd_read element into a <code>ReadCommand</code>: name,
 * address (0..65535) and count (1..65535). There is no result element.
 * Fields start at address 0 and count 1; a name is required.
 */
class ReadCommandParser extends xml.ElementHandler
{
    ReadCommandParser (xml.ValueSetter listener)
    {
        this.listener = listener;
        name = "";
        address = 0;
        count = 1;
    }


    @Override
    public final xml.ElementHandler getChildHandler (String tag)
    {
        if (tag.equals ("name"))
        {
            return new xml.StringElement (value -> name = (String) value);
        }
        if (tag.equals ("address"))
        {
            return new xml.IntegerElement (0, 65535, value -> address = (Integer) value);
        }
        if (tag.equals ("count"))
        {
            return new xml.IntegerElement (1, 65535, value -> count = (Integer) value);
        }
        return null;
    }


    @Override
    public final void end (String text) throws uk.co.norrotec.util.ValueException
    {
        super.end (text);
        if (name.equals (""))
        {
            throw new uk.co.norrotec.util.ValueException ("<name> missing");
        }
        listener.setValue (createCommand (name, address, count));
    }


    /**
     * Makes the command the element describes.
     */
    Command createCommand (String name, int address, int count)
    {
        return new ReadCommand (name, address, count);
    }

    private final xml.ValueSetter listener;
    private String name;
    private int address;
    private int count;
}
