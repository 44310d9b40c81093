/*
 * The failure of one Modbus transaction. Either the slave answered with an exception response
 * (function code | 0x80, isResponse true, code = the exception code it sent), or the master failed
 * locally (isResponse false): no correctly framed reply, such as a time-out, a CRC error or a
 * closed connection, uses code 11, and a reply whose content is wrong, such as a bad length or
 * echo, uses code 0 (see ProtocolErrors). Two exceptions match when code and isResponse agree.
 */
package protocol;

import uk.co.norrotec.util.HelpAware;

/**
 * A Modbus exception response or a local failure of a transaction.
 */
public class ModbusException extends Exception implements HelpAware {
    private static final long serialVersionUID = 1L;

    /** Shown for a response that carried no exception. */
    public static final ModbusException NO_EXCEPTION =
        new ModbusException(-1, null, "No exception");

    /** Names of the exception codes, by code. */
    private static final String[] NAMES = {
        null, "Illegal function", "Illegal data address", "Illegal data value",
        "Server device failure", "Acknowledge", "Server device busy", "Negative acknowledge",
        "Memory parity error", null, "Gateway path unavailable",
        "Gateway target device failed to respond",
    };

    /** The exception code. */
    private final int code;

    /** True for an exception response from the slave. */
    private final boolean response;

    /** The help ID, or null. */
    private final String helpId;

    /**
     * Creates a local failure.
     * @param code The code: 11 when no valid reply arrived, 0 for a wrong reply.
     * @param helpId The help ID, or null.
     * @param message The message.
     */
    public ModbusException(final int code, final String helpId, final String message) {
        super(message);
        this.code = code;
        this.response = false;
        this.helpId = helpId;
    }

    /**
     * Creates an exception with a standard message, as read back from a saved configuration or
     * received from the slave.
     * @param code The exception code.
     * @param isResponse True for an exception response from the slave.
     */
    public ModbusException(final int code, final boolean isResponse) {
        super((isResponse ? "Exception response " : "Error ") + code
            + (code > 0 && code < NAMES.length && NAMES[code] != null ? ": " + NAMES[code] : ""));
        this.code = code;
        this.response = isResponse;
        this.helpId = null;
    }

    /**
     * Returns the exception code.
     * @return The code.
     */
    public int getErrorCode() {
        return code;
    }

    /**
     * Tells whether the slave sent this as an exception response.
     * @return True for an exception response, false for a local failure.
     */
    public boolean isResponse() {
        return response;
    }

    @Override
    public String getHelpId() {
        return helpId;
    }

    /**
     * Compares the code and the kind with another exception.
     * @param other The other exception, or null.
     * @return True if both agree; false for null.
     */
    public boolean matches(final ModbusException other) {
        return other != null && other.code == code && other.response == response;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ModbusException && matches((ModbusException) o);
    }

    @Override
    public int hashCode() {
        return code * 2 + (response ? 1 : 0);
    }
}
