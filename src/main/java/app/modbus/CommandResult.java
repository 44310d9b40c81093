/*
 * Result of running a command: an optional Modbus exception, plus a way to compare it with another
 * result.
 */
package app.modbus;

public interface CommandResult {
    public protocol.ModbusException getException();
    public boolean matches(CommandResult compare);
}
