/*
 * The data of a normal Modbus response: the bytes after the function code, with the time it
 * arrived. Words are big-endian unless setSwapped marked their bytes as swapped. Length checks
 * and reads past the end raise the local error C100 (code 0).
 */
package protocol;

import java.util.BitSet;

/**
 * A Modbus response.
 */
public final class Response {
    private final byte[] data;
    private final long timestamp;

    /** Offsets of bytes whose words are read low byte first. */
    private final BitSet swapped = new BitSet();

    /**
     * Creates a response received now.
     * @param data The bytes after the function code.
     */
    public Response(final byte[] data) {
        this.data = data.clone();
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns when the response arrived.
     * @return The time in ms since the epoch.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the number of data bytes.
     * @return The length.
     */
    public int getDataLength() {
        return data.length;
    }

    /**
     * Checks that the data has exactly the length given.
     * @param length The expected length.
     * @throws ModbusException if the length differs.
     */
    public void checkLength(final int length) throws ModbusException {
        if (data.length != length) {
            ProtocolErrors.report("C100", "Wrong response length: " + data.length
                + " bytes instead of " + length);
        }
    }

    /**
     * Checks that the data has at least the length given.
     * @param length The minimum length.
     * @throws ModbusException if the data is shorter.
     */
    public void checkMinLength(final int length) throws ModbusException {
        if (data.length < length) {
            ProtocolErrors.report("C100", "Response too short: " + data.length
                + " bytes instead of at least " + length);
        }
    }

    /**
     * Returns one byte, unsigned.
     * @param offset The offset in the data.
     * @return The byte, 0 to 255.
     * @throws ModbusException if the data is too short.
     */
    public int getByte(final int offset) throws ModbusException {
        checkMinLength(offset + 1);
        return data[offset] & 0xFF;
    }

    /**
     * Returns an unsigned 16-bit word, high byte first unless the bytes were marked swapped.
     * @param offset The offset of the word's first byte.
     * @return The word, 0 to 65535.
     * @throws ModbusException if the data is too short.
     */
    public int getWord(final int offset) throws ModbusException {
        checkMinLength(offset + 2);
        final int first = data[offset] & 0xFF;
        final int second = data[offset + 1] & 0xFF;
        return swapped.get(offset) ? (second << 8) | first : (first << 8) | second;
    }

    /**
     * Returns a copy of some data bytes.
     * @param offset The offset of the first byte.
     * @param length The number of bytes.
     * @return The bytes.
     * @throws ModbusException if the data is too short.
     */
    public byte[] getBytes(final int offset, final int length) throws ModbusException {
        checkMinLength(offset + length);
        final byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    /**
     * Makes getWord read the words within the first bytes low byte first.
     * @param length The number of bytes.
     */
    public void setSwapped(final int length) {
        swapped.set(0, length);
    }

    /**
     * Makes getWord read the words within the first bytes high byte first.
     * @param length The number of bytes.
     */
    public void setUnswapped(final int length) {
        swapped.clear(0, length);
    }
}
