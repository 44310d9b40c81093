/*
 * Translates a ModbusClient's address-based calls into array accesses for one read/write registers
 * run. Register width, signedness, float use and radix come from the command and are the same for
 * every address. Conversions between raw numbers and Value objects go through the command's
 * ValueType. Each address is first turned into an index by registerIndex, which reports addresses
 * that fall between registers or outside the array.
 */
package app.modbus.write;

import protocol.ModbusContext;
import protocol.ProtocolErrors;
import protocol.ModbusException;
import protocol.RegisterContext;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;

/**
 * Adapter through which a ModbusClient reaches the command's arrays. Set methods store into
 * values, offset from writeAddress; get methods read readValues, offset from readAddress. Every
 * register has the command's type.
 */
final class RegisterWriteContext extends RegisterContext {
    private Value[] values;
    private Value[] readValues;
    private int writeAddress;
    private int readAddress;
    private ReadWriteRegistersCommand command;

    RegisterWriteContext(ReadWriteRegistersCommand command,
                                int writeAddress,
                                Value[] values,
                                int readAddress,
                                Value[] readValues,
                                ModbusContext context) {
        super(context, null);
        this.command = command;
        this.writeAddress = writeAddress;
        this.values = values;
        this.readAddress = readAddress;
        this.readValues = readValues;
    }

    @Override
    public final int getRegisterWidth(int address) {
        // The width is the same for every address; the argument is ignored.
        return command.type.getSize();
    }

    /**
     * Maps an address to an array index by counting whole registers from base. Example: with base
     * 100 and an address increment of 2, address 104 gives delta 4 and index 2. Address 103 leaves
     * remainder 1 and is reported, as is any index below 0 or at or above count.
     */
    private int registerIndex(int address, int base, int count) throws ModbusException {
        int delta = address - base;
        int width = getAddressing().getAddressIncrement(command.type.getSize());
        if (delta % width != 0)
            ProtocolErrors.report(null,
                                      "No register at address " + address);
        int r = delta / width;
        if (r < 0 || r >= count)
            ProtocolErrors.report(null,
                                      "No register at address " + address);
        return r;
    }

    @Override
    public final boolean usesSignedValues(int address) {
        return command.type.isSigned();
    }

    @Override
    public final boolean usesFloatValues(int address) {
        return command.type.isFloat();
    }

    @Override
    public final int getRadix(int address) {
        return command.radix;
    }

    @Override
    public final void setLongValue(int address, long value) throws ModbusException {
        int ix = registerIndex(address, writeAddress, values.length);
        // fromLong turns the raw number into a Value of the command's type.
        values[ix] = command.type.fromLong(value);
    }

    @Override
    public final void setDoubleValue(int address, double value)
    throws ModbusException {
        int ix = registerIndex(address, writeAddress, values.length);
        try {
            values[ix] = command.type.fromDouble(value);
        } catch (ValueException ex) {
            // A conversion failure from fromDouble is reported through ProtocolErrors with its own
            // message.
            ProtocolErrors.report(null, ex.getMessage());
        }
    }

    @Override
    public final long getLongValue(int address) throws ModbusException {
        int ix = registerIndex(address, readAddress, readValues.length);
        return readValues[ix].longValue();
    }

    @Override
    public final double getDoubleValue(int address) throws ModbusException {
        int ix = registerIndex(address, readAddress, readValues.length);
        return readValues[ix].doubleValue();
    }

}
