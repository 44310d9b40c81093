/*
 * Where a ModbusClient takes the values it writes and puts the values it reads, by absolute
 * address. For registers it also says each value's width and kind; coils are 0 or 1 and need no
 * ModbusContext.
 */
package protocol;

/**
 * A data source and sink for a ModbusClient.
 */
public abstract class RegisterContext {
    /** The connection's settings, or null for coils. */
    private final ModbusContext context;

    /**
     * Creates the context.
     * @param context The connection's addressing and encoding; may be null for coils.
     * @param unused Not used; callers pass null.
     */
    protected RegisterContext(final ModbusContext context, final Object unused) {
        this.context = context;
    }

    /**
     * Returns the addressing of the connection.
     * @return The address map.
     */
    public final Addressing getAddressing() {
        return context.getAddressing();
    }

    /**
     * Returns the encoding of the connection.
     * @return The encoding.
     */
    public final ValueEncoding getEncoding() {
        return context.getEncoding();
    }

    /**
     * Returns the width of the value at an address.
     * @param address The address.
     * @return The width in 16-bit registers: 1, 2 or 4.
     */
    public abstract int getRegisterWidth(int address);

    /**
     * Tells whether the value at an address is signed.
     * @param address The address.
     * @return True if signed.
     */
    public abstract boolean usesSignedValues(int address);

    /**
     * Tells whether the value at an address is floating point.
     * @param address The address.
     * @return True for a float (2 registers) or double (4 registers).
     */
    public abstract boolean usesFloatValues(int address);

    /**
     * Returns the radix the value at an address is shown in.
     * @param address The address.
     * @return The radix.
     */
    public abstract int getRadix(int address);

    /**
     * Stores an integer value read.
     * @param address The address.
     * @param value The value.
     * @throws ModbusException if there is no value at the address.
     */
    public abstract void setLongValue(int address, long value) throws ModbusException;

    /**
     * Stores a floating-point value read.
     * @param address The address.
     * @param value The value.
     * @throws ModbusException if there is no value at the address.
     */
    public abstract void setDoubleValue(int address, double value) throws ModbusException;

    /**
     * Returns an integer value to write.
     * @param address The address.
     * @return The value.
     * @throws ModbusException if there is no value at the address.
     */
    public abstract long getLongValue(int address) throws ModbusException;

    /**
     * Returns a floating-point value to write.
     * @param address The address.
     * @return The value.
     * @throws ModbusException if there is no value at the address.
     */
    public abstract double getDoubleValue(int address) throws ModbusException;
}
