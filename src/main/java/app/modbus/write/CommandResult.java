package app.modbus.write;

public interface CommandResult {
    public protocol.ModbusException getException();
    public long getTimestamp();
    /**
     * Checks an executed result against the expected one.
     */
    public boolean matches(CommandResult compare);
}
