/*
 * Receives the exception parsed inside a result element and stores it on the GroupsCommandBuilder
 * reached through the ResultBuilder. There, end uses it to decide whether given values are
 * counted.
 */
package app.modbus.write;

import protocol.ModbusException;
import xml.ValueSetter;

final class GroupsExceptionSetter implements ValueSetter {
    private ResultBuilder resultBuilder;

    GroupsExceptionSetter(ResultBuilder resultBuilder) {
        super();
        this.resultBuilder = resultBuilder;
    }

    @Override
    public final void setValue(Object value) {
        ModbusException exception = (ModbusException)value;
        resultBuilder.builder.exception = exception;
    }

}
