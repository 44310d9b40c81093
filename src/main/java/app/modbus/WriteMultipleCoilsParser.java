/*
 * Reads a cmd_15 element into a WriteMultipleCoilsCommand: name, slaveid, address and data (coil
 * values 0 or 1, base 10), with the exception in the result element. With local set the command
 * carries the recorded exception, or none.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;
import xml.ValuesElement;

final class WriteMultipleCoilsParser extends FunctionParser {
    int address;
    Value[] data;

    WriteMultipleCoilsParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.address = 0;
        this.data = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("address")) {
            return new IntegerElement(0, 65535, v -> this.address = (Integer) v);
        }
        if (tag.equals("data")) {
            return new ValuesElement(ValueType.int1, 10, false, v -> this.data = (Value[]) v);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() throws ValueException {
        if (this.data == null || this.data.length == 0) {
            throw new ValueException("<data> missing");
        }
        if (!this.local) {
            return new WriteMultipleCoilsCommand(this.name, this.slaveId, this.address, this.data);
        }
        return new WriteMultipleCoilsCommand(this.name, this.slaveId, this.address, this.data,
                this.exception);
    }
}
