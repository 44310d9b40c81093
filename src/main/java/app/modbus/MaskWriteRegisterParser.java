/*
 * Reads a cmd_22 element into a MaskWriteRegisterCommand: name, slaveid, address, andmask and
 * ormask (base 16), with the exception in the result element. With local set the command carries
 * the recorded exception, or none.
 */
package app.modbus;

import xml.ElementHandler;
import xml.IntegerElement;
import xml.ValueSetter;

final class MaskWriteRegisterParser extends FunctionParser {
    int address;
    int andMask;
    int orMask;

    MaskWriteRegisterParser(ValueSetter listener, boolean local) {
        super(listener, local);
        this.address = 0;
        this.andMask = 0xFFFF;
        this.orMask = 0;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("address")) {
            return new IntegerElement(0, 65535, v -> this.address = (Integer) v);
        }
        if (tag.equals("andmask")) {
            return new IntegerElement(0, 0xFFFF, 16, v -> this.andMask = (Integer) v);
        }
        if (tag.equals("ormask")) {
            return new IntegerElement(0, 0xFFFF, 16, v -> this.orMask = (Integer) v);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() {
        if (!this.local) {
            return new MaskWriteRegisterCommand(this.name, this.slaveId, this.address, this.andMask,
                    this.orMask);
        }
        return new MaskWriteRegisterCommand(this.name, this.slaveId, this.address, this.andMask,
                this.orMask, this.exception);
    }
}
