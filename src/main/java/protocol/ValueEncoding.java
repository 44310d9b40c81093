/*
 * How values wider than 16 bits travel in register requests: the order of their words, and
 * whether the count field of a request counts 16-bit words or values.
 */
package protocol;

/**
 * The encoding of multi-register values.
 */
public final class ValueEncoding {
    private final boolean littleEndian;
    private final boolean wordRegisters;
    private final boolean wordCount;

    /**
     * Creates an encoding.
     * @param littleEndian True if a value's least significant word comes first.
     * @param wordRegisters True if each register is one 16-bit word, so a wide value spans
     * several registers and counts are in words.
     * @param wordCount True if counts are in 16-bit words even where one register holds a whole
     * value.
     */
    public ValueEncoding(final boolean littleEndian, final boolean wordRegisters,
        final boolean wordCount) {
        this.littleEndian = littleEndian;
        this.wordRegisters = wordRegisters;
        this.wordCount = wordCount;
    }

    /**
     * Tells whether the least significant word comes first.
     * @return True for little-endian word order.
     */
    public boolean isLittleEndian() {
        return littleEndian;
    }

    /**
     * Tells whether each register is one 16-bit word.
     * @return True for 16-bit registers.
     */
    public boolean isWordRegisters() {
        return wordRegisters;
    }

    /**
     * Tells whether counts are in 16-bit words.
     * @return True for word counts.
     */
    public boolean isWordCount() {
        return wordCount;
    }
}
