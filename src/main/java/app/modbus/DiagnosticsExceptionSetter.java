/*
 * Stores a parsed ModbusException as the recorded exception of the diagnostics handler behind a
 * ResponseHandler.
 */
package app.modbus;

import protocol.ModbusException;
import xml.ValueSetter;

final class DiagnosticsExceptionSetter implements ValueSetter {
    private ResponseHandler      handler;

    DiagnosticsExceptionSetter(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        this.handler.handler.exception = (ModbusException) value;
    }
}
