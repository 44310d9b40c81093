/*
 * Receives a ModbusException from the XML callback and stores it on the owning Transaction's
 * notifier, replacing any earlier one; other object types fail the cast.
 */
package app.modbus;

import protocol.ModbusException;
import xml.Callback;

final class ExceptionCallback implements Callback {

    private Transaction owner;

    ExceptionCallback(final Transaction owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object obj) {
        final ModbusException exception = (ModbusException) obj;

        owner.notifier.exception = exception;
    }

}
