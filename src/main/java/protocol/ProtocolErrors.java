/*
 * Raises the local error for a reply whose content is wrong: a bad length, a wrong echo, slave id
 * or function, or a register the data source does not hold. These all use code 0, which no Modbus
 * exception response uses, with isResponse false.
 */
package protocol;

/**
 * Reports protocol errors as ModbusException.
 */
public final class ProtocolErrors {
    /** The code of every error raised here. */
    public static final int CODE = 0;

    private ProtocolErrors() {
    }

    /**
     * Always throws.
     * @param helpId The help ID, or null.
     * @param msg The message.
     * @throws ModbusException always, with code 0 and isResponse false.
     */
    public static void report(final String helpId, final String msg) throws ModbusException {
        throw new ModbusException(CODE, helpId, msg);
    }
}
