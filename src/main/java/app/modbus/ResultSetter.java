/*
 * Stores a parsed Response as the result of the ResultHandler's owner. A value that is not a
 * Response throws ClassCastException.
 */
package app.modbus;

import protocol.ModbusException;
import xml.ValueSetter;

final class ResultSetter implements ValueSetter {
    private ResultHandler handler;

    ResultSetter(ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        final ModbusException response = (ModbusException) value;
        this.handler.owner.result = response;
    }
}
