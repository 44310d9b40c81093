/*
 * Reads a cmd_6 element into a WriteSingleRegisterCommand: name, slaveid, address, type, radix and
 * xvalue (hexadecimal, read in the type read before it), with the exception in the result element.
 * With local set the command carries the recorded exception, or none.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValueSetter;
import xml.ValuesElement;

final class WriteSingleRegisterParser extends RegisterParser {
    Value value;

    WriteSingleRegisterParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.value = null;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("xvalue")) {
            // The type is read when the element starts, so it must come before.
            final ValueType type = this.valueType;
            return new ValuesElement(type, 16, false, v -> this.value = single((Value[]) v, type));
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() throws ValueException {
        if (this.value == null || !this.value.isExact()) {
            throw new ValueException("<xvalue> missing");
        }
        if (!this.local) {
            return new WriteSingleRegisterCommand(this.name, this.slaveId, this.address,
                    this.valueType, this.radix, this.value);
        }
        return new WriteSingleRegisterCommand(this.name, this.slaveId, this.address,
                this.valueType, this.radix, this.value, this.exception);
    }
}
