/*
 * Stores the expected exception of a function 23 command in its builder; the builder then
 * replaces any read data by default patterns.
 */
package app.modbus.write;

import protocol.ModbusException;
import xml.ValueSetter;

final class ReadExceptionSetter implements ValueSetter {
    private ReadResultBuilder resultBuilder;

    ReadExceptionSetter(ReadResultBuilder resultBuilder) {
        super();
        this.resultBuilder = resultBuilder;
    }

    @Override
    public final void setValue(Object value) {
        resultBuilder.builder.exception = (ModbusException)value;
    }

}
