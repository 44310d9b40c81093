/*
 * Reads a cmd_4 element (and, through ReadHoldingRegistersParser, cmd_3) into a
 * ReadInputRegistersCommand: name, slaveid, address, count, type and radix as the command writes
 * them, an optional comparevalues flag, and the result, which ReadDataParser reads with the type
 * and radix read before it. With local set the command carries the recorded values and exception;
 * values that are missing, not to be compared or beside an exception become empty values, which
 * match any value read.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;

class ReadInputRegistersParser extends RegisterParser {
    private final int function;
    int count;
    /**
     * The comparevalues flag: false leaves the recorded values out of the comparison.
     */
    boolean flag;
    Value[] values;

    ReadInputRegistersParser(ValueSetter listener, boolean local) {
        this(4, listener, local);
    }

    /**
     * @param function 3 for holding registers, 4 for input registers.
     */
    ReadInputRegistersParser(int function, ValueSetter listener, boolean local) {
        super(listener, local);
        this.function = function;
        this.count = 1;
        this.flag = true;
        this.values = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("count")) {
            return new IntegerElement(1, 125, value -> this.count = (Integer) value);
        }
        if (tag.equals("comparevalues")) {
            return new BooleanElement(new BooleanSetter(this));
        }
        if (tag.equals("result")) {
            return new ReadDataParser(this);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() throws ValueException {
        if (!this.local) {
            return new ReadInputRegistersCommand(this.function, this.name, this.slaveId,
                    this.address, this.count, this.valueType, this.radix);
        }
        if (this.values == null || this.exception != null || !this.flag) {
            this.values = this.valueType.createValues(this.count);
        }
        return new ReadInputRegistersCommand(this.function, this.name, this.slaveId, this.address,
                this.count, this.valueType, this.radix, this.exception, this.values);
    }
}
