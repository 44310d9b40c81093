/*
 * Collects the data bytes of a request: bytes, big-endian 16-bit words and byte arrays.
 */
package protocol;

import java.io.ByteArrayOutputStream;

/**
 * A builder of request data.
 */
public final class MessageBuilder {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Adds one byte.
     * @param value The byte, in its low 8 bits.
     */
    public void addByte(final int value) {
        out.write(value);
    }

    /**
     * Adds a 16-bit word, high byte first.
     * @param value The word, in its low 16 bits.
     */
    public void addWord(final int value) {
        out.write(value >> 8);
        out.write(value);
    }

    /**
     * Adds bytes.
     * @param bytes The bytes.
     */
    public void addBytes(final byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Returns the bytes added so far.
     * @return The bytes.
     */
    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
