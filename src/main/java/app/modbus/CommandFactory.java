/*
 * Maps each command element name in a command list document to a new parser for that kind of
 * command, all sharing one setter that adds each finished command to the list. The local flag goes
 * to every parser except those for cmd_read and cmd_write. When parsing of the list ends, finish
 * tells list data listeners, then general change listeners, that the list contents changed.
 */
package app.modbus;

/**
 * Creates handlers for the command elements of a command list.
 */
final class CommandFactory extends xml.ElementHandler
{
    CommandFactory (final CommandList model, final boolean local)
    {
        owner = model;
        this.local = local;
        // One adder serves every child parser, so all parsed commands go into the same command
        // list.
        listener =
              new CommandAdder (this, model);
    }


    @Override
    public final xml.ElementHandler getChildHandler (String name)
    {
        // Names are compared exactly, one after another, and each call returns a fresh handler, so
        // no parser state is shared between elements.
        if (name.equals ("cmd_read"))
        {
            return new ReadCommandParser (listener);
        }
        if (name.equals ("cmd_write"))
        {
            return new WriteCommandParser (listener);
        }
        if (name.equals ("cmd_custom"))
        {
            return new app.modbus.write.GroupsCommandBuilder (listener, local);
        }
        if (name.equals ("cmd_raw"))
        {
            return new RawCommandParser (listener, local);
        }
        // Elements named cmd_ plus a number each map to the parser for one function code, for
        // example cmd_3 to the holding register reader and cmd_16 to the multiple register writer.
        if (name.equals ("cmd_1"))
        {
            return new ReadCoilsParser (listener, local);
        }
        if (name.equals ("cmd_2"))
        {
            return new ReadDiscreteInputsParser (listener, local);
        }
        if (name.equals ("cmd_3"))
        {
            return new ReadHoldingRegistersParser (listener, local);
        }
        if (name.equals ("cmd_4"))
        {
            return new ReadInputRegistersParser (listener, local);
        }
        if (name.equals ("cmd_5"))
        {
            return new SimpleCommandHandler (listener, local);
        }
        if (name.equals ("cmd_6"))
        {
            return new WriteSingleRegisterParser (listener, local);
        }
        if (name.equals ("cmd_7"))
        {
            return new ReadExceptionStatusParser (listener, local);
        }
        if (name.equals ("cmd_8"))
        {
            return new DiagnosticsCommandHandler (listener, local);
        }
        if (name.equals ("cmd_11"))
        {
            return new app.modbus.write.EventCounterEditor (listener, local);
        }
        if (name.equals ("cmd_12"))
        {
            return new GetCommEventLogParser (listener, local);
        }
        if (name.equals ("cmd_15"))
        {
            return new WriteMultipleCoilsParser (listener, local);
        }
        if (name.equals ("cmd_16"))
        {
            return new WriteMultipleRegistersParser (listener, local);
        }
        if (name.equals ("cmd_17"))
        {
            return new app.modbus.write.ReportSlaveIdEditor (listener, local);
        }
        if (name.equals ("cmd_20"))
        {
            return new app.modbus.write.ReadFileRecordParser (listener, local);
        }
        if (name.equals ("cmd_21"))
        {
            return new app.modbus.write.WriteFileRecordParser (listener, local);
        }
        if (name.equals ("cmd_22"))
        {
            return new MaskWriteRegisterParser (listener, local);
        }
        if (name.equals ("cmd_23"))
        {
            return new app.modbus.write.ReadWriteRegistersBuilder (listener, local);
        }
        if (name.equals ("cmd_24"))
        {
            return new app.modbus.write.ReadFifoCommandHandler (listener, local);
        }
        if (name.equals ("cmd_43"))
        {
            return new ReadDeviceIdentificationParser (listener, local);
        }

        // Unknown element names yield null, leaving the caller to decide how to treat them.
        return null;
    }


    @Override
    public final void finish ()
    {
        // The range -1 to 0 is passed to the contents-changed event instead of the rows that were
        // added.
        owner.dataEvents.fireContentsChanged (owner, -1, 0);

        owner.fireChange ();
    }

    final CommandList owner;
    private final xml.ValueSetter listener;
    private final boolean local;
}
