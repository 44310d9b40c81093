/*
 * Reads a cmd_5 element into a WriteCoilCommand: name, slaveid, address, value (0 or 1) and an
 * optional checkresponse flag, with the result element read by ExceptionHandler. With local set the
 * command carries the recorded exception, or none.
 */
package app.modbus;

import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.StringElement;
import xml.ValueSetter;

final class SimpleCommandHandler extends FunctionParser {
    int address;
    int value;
    /**
     * Read for the files that hold it; a write's result holds no data to check.
     */
    boolean checkResponse;

    SimpleCommandHandler(ValueSetter listener, boolean local) {
        super(listener, local);
        this.address = 0;
        this.value = 0;
        this.checkResponse = true;
    }

    @Override
    public final ElementHandler getChildHandler(String tag) {
        if (tag.equals("name")) {
            return new StringElement(new WriteCoilNameSetter(this));
        }
        if (tag.equals("slaveid")) {
            return new IntegerElement(0, 255, new WriteCoilSlaveIdSetter(this));
        }
        if (tag.equals("address")) {
            return new IntegerElement(0, 65535, v -> this.address = (Integer) v);
        }
        if (tag.equals("value")) {
            return new IntegerElement(0, 1, new WriteCoilValueSetter(this));
        }
        if (tag.equals("checkresponse")) {
            return new BooleanElement(new WriteCoilCheckResponseSetter(this));
        }
        if (tag.equals("result")) {
            return new ExceptionHandler(this);
        }
        return super.getChildHandler(tag);
    }

    @Override
    final Command createCommand() {
        if (!this.local) {
            return new WriteCoilCommand(this.name, this.slaveId, this.address, this.value != 0);
        }
        return new WriteCoilCommand(this.name, this.slaveId, this.address, this.value != 0,
                this.exception);
    }
}
