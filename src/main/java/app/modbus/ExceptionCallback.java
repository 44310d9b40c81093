/*
 * Receives a ModbusException from the XML callback and stores it on the owning Transaction's
 * notifier, replacing any earlier one; other object types fail the cast.
 */
package app.modbus;

import protocol.ModbusException;
import xml.ValueSetter;

final class ExceptionCallback implements ValueSetter {

    private Transaction owner;

    ExceptionCallback(final Transaction owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(final Object obj) {
        final ModbusException exception = (ModbusException) obj;

        owner.notifier.exception = exception;
    }

}
