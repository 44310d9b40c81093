/*
 * Collects the child elements of a function 23 command into this builder's package fields, mostly
 * through small setter objects and a ReadResultBuilder that write straight back into it, and at
 * the element's end builds a ReadWriteRegistersCommand and hands it to the parent setter. The
 * builder is itself the setter for the name element. Order inside the XML matters: each data
 * element is parsed in the type held when it starts, and writedata also in the radix held then, so
 * type and radix must come first. A name and write data are required, while every other element
 * falls back to the constructor defaults.
 */
package app.modbus.write;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;
import xml.ValuesElement;

public class ReadWriteRegistersBuilder extends ElementHandler implements ValueSetter {
    /**
     * XML handler that gathers child elements and, in finish, builds a
     * ReadWriteRegistersCommand and passes it to parent. withResult decides whether an
     * expected result is attached.
     */
    private final ValueSetter parent;
    private final boolean withResult;
    private String name;
    /* package */String description;
    /* package */int slaveId;
    /* package */int readAddress;
    /* package */int readCount;
    /* package */int writeAddress;
    /* package */Value[] writeData;
    /* package */ValueType type;
    /* package */int radix;
    /* package */boolean strictReadCount;
    /* package */Value[] readData;
    /* package */ModbusException exception;

    public ReadWriteRegistersBuilder(ValueSetter parent,
                                                      boolean withResult) {
        this.parent = parent;
        this.withResult = withResult;
        name = "";
        description = "";
        // Defaults used when an element is absent: slave 1, int16, decimal, and one register read
        // from address 0.
        slaveId = 1;
        type = ValueType.int16;
        radix = 10;
        // Starts true, so unless it is changed, parsed preaddata must hold exactly readCount
        // values.
        strictReadCount = true;
        readAddress = 0;
        readCount = 1;
        writeAddress = 0;
        // Null means no write data element has arrived yet, which end rejects.
        writeData = null;
        // Null means no preaddata was parsed; with withResult, end then fills in readCount default
        // values.
        readData = null;
        exception = null;
    }

    /**
     * Each call returns a fresh handler bound to this builder, so its setters write directly into
     * the fields above.
     */
    @Override
    public final ElementHandler getChildHandler(String name) {
        if (name.equalsIgnoreCase("name"))
            return new StringElement(this);
        if (name.equalsIgnoreCase("description"))
            return new StringElement(
                                                new RegisterDescriptionSetter(this));
        if (name.equalsIgnoreCase("slaveid"))
            return new IntegerElement(0, 255,
                                             new RegisterSlaveIdSetter(this));
        if (name.equalsIgnoreCase("readaddress"))
            return new IntegerElement(0, 65535,
                                             new ReadAddressSetter(this));
        if (name.equalsIgnoreCase("readcount"))
            return new IntegerElement(0, 65535,
                                             new ReadCountSetter(this));
        if (name.equalsIgnoreCase("writeaddress"))
            return new IntegerElement(0, 65535,
                                             new WriteAddressSetter(this));
        if (name.equalsIgnoreCase("type"))
            return new StringElement(
                                                new RegisterTypeSetter(this));
        if (name.equalsIgnoreCase("radix"))
            return new StringElement(
                                                new RegisterRadixSetter(this));
        // dwritedata is always read in decimal and xwritedata in hex, whatever the radix element
        // says, but both use the type current at element start.
        if (name.equalsIgnoreCase("dwritedata"))
            return new ValuesElement(type, 10, false,
                                             new DecimalWriteDataSetter(this));
        if (name.equalsIgnoreCase("xwritedata"))
            return new ValuesElement(type, 16, false,
                                             new HexWriteDataSetter(this));
        // Uses the radix in effect when the element starts; a radix element read later does not
        // reparse this data.
        if (name.equalsIgnoreCase("writedata"))
            return new ValuesElement(type, radix, false,
                                             new WriteDataSetter(this));
        if (name.equalsIgnoreCase("comparevalues"))
            return new BooleanElement(
                                                 new ReadCompareSetter(this));
        // A new ReadResultBuilder is made for each result element, and its preaddata ends up in
        // readData.
        if (name.equalsIgnoreCase("result"))
            return new ReadResultBuilder(this);
        return null;
    }

    @Override
    public final void end(String value) throws ValueException {
        // The compound element itself must carry no text.
        if (!value.equals(""))
            throw new ValueException("Value not allowed");
        // name is still empty only when no name element arrived, because setName already rejects
        // empty text.
        if (name.equals(""))
            throw new ValueException("<name> missing");
        if (writeData == null)
            throw new ValueException("<writedata> missing");
        if (withResult) {
            // Parsed read data is kept only when there is no exception and count checking is on;
            // otherwise it is replaced by default patterns for readCount registers. Example:
            // readCount 4 with three values and checking on is an error.
            if (readData != null && exception == null && strictReadCount) {
                if (readData.length != readCount)
                    throw new ValueException(
                                                                  "Inconsistent read count and data length");
            } else {
                readData = type.createValues(readCount);
            }
            ReadWriteRegistersCommand command =
            new ReadWriteRegistersCommand(name, description,
                                                                             slaveId, readAddress,
                                                                             readCount,
                                                                             writeAddress,
                                                                             writeData, type,
                                                                             radix, exception,
                                                                             readData);
            // The builder keeps no reference to the command it passes on.
            parent.setValue(command);
        } else {
            // Without a result, readData, exception and strictReadCount play no part in the
            // command.
            ReadWriteRegistersCommand command =
            new ReadWriteRegistersCommand(name, description,
                                                                             slaveId, readAddress,
                                                                             readCount,
                                                                             writeAddress,
                                                                             writeData, type,
                                                                             radix);
            parent.setValue(command);
        }
    }

    public void setName(String value) throws ValueException {
        // Rejects an empty name here as well, so finish never sees an explicitly empty name.
        if (value.equals(""))
            throw new ValueException("Name missing");
        this.name = value;
    }

    /**
     * Text of the name element arrives here, since this builder is that element's setter, and goes
     * through setName's empty check.
     */
    @Override
    public void setValue(Object value) throws ValueException {
        setName((String)value);
    }

}
