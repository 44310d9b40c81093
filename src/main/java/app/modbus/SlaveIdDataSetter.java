/*
 * Setter of the data bytes of a cmd_17 result, for DataFieldParser.
 */
package app.modbus;

/**
 * Stores the data bytes read by a DataFieldParser on its report slave ID
 * parser.
 */
final class SlaveIdDataSetter implements xml.ValueSetter
{
    SlaveIdDataSetter (DataFieldParser m)
    {
        owner = m;
    }


    @Override
    public final void setValue (Object newValue)
    {
        owner.owner.data = (uk.co.norrotec.util.Value[]) newValue;
    }

    private DataFieldParser owner;
}
