/*
 * Stores a parsed ModbusException as the recorded exception of the simple command handler behind
 * an ExceptionHandler.
 */
package app.modbus;

import protocol.ModbusException;
import xml.ValueSetter;

final class SimpleExceptionSetter implements ValueSetter {
    private ExceptionHandler      handler;

    SimpleExceptionSetter(ExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void setValue(Object value) {
        this.handler.handler.exception = (ModbusException) value;
    }
}
