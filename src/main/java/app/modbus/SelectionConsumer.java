package app.modbus;

/**
 * Sets the selected register of a register chooser.
 */
final class SelectionConsumer implements xml.ValueSetter
{
    SelectionConsumer (RegisterModel m)
    {
        owner = m;
    }


    @Override
    public final void setValue (Object newValue)
    {
        // The parsed value must be a Register; null passes the cast unchanged.
        Register sel;
        sel = (Register) newValue;
        owner.selection.setValue (sel);
    }

    private RegisterModel owner;
}
