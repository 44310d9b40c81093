/*
 * A transaction read from a configuration element: ExceptionCallback stores the exception
 * response read on its notifier, replacing any earlier one.
 */
package app.modbus;

import protocol.ModbusException;

final class Transaction {

    final Notifier notifier = new Notifier();

    /** The exception response read, or null. */
    static final class Notifier {
        ModbusException exception;
    }
}
