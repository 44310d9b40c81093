/*
 * The XML parser of cmd_write elements.
 */
package app.modbus;

/**
 * Reads a cmd_write element into a <code>WriteCommand</code>: name,
 * address (0..65535) and count (1..65535), as
 * <code>ReadCommandParser</code> reads a cmd_read element.
 */
final class WriteCommandParser extends ReadCommandParser
{
    WriteCommandParser (xml.ValueSetter listener)
    {
        super (listener);
    }


    @Override
    final Command createCommand (String name, int address, int count)
    {
        return new WriteCommand (name, address, count);
    }
}
