/*
 * Stores a parsed ModbusException as the recorded exception of the read registers parser behind a
 * ReadDataParser.
 */
package app.modbus;

import protocol.ModbusException;
import xml.ValueSetter;

final class ExceptionSetter implements ValueSetter {
    private ReadDataParser      handler;

    ExceptionSetter(ReadDataParser handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        this.handler.owner.exception = (ModbusException) value;
    }
}
