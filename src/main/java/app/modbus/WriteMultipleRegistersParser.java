/*
 * Reads a cmd_16 element into a WriteMultipleRegistersCommand: name, slaveid, address, type, radix
 * and xdata (hexadecimal, read in the type read before it), with the exception in the result
 * element. With local set the command carries the recorded exception, or none.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

final class WriteMultipleRegistersParser extends RegisterParser {
    Value[] values;

    WriteMultipleRegistersParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.values = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("xdata")) {
            // The type is read when the element starts, so it must come before.
            return new ValuesElement(this.valueType, 16, false, v -> this.values = (Value[]) v);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() throws ValueException {
        if (this.values == null || this.values.length == 0) {
            throw new ValueException("<xdata> missing");
        }
        if (!this.local) {
            return new WriteMultipleRegistersCommand(this.name, this.slaveId, this.address,
                    this.valueType, this.radix, this.values);
        }
        return new WriteMultipleRegistersCommand(this.name, this.slaveId, this.address,
                this.valueType, this.radix, this.values, this.exception);
    }
}
