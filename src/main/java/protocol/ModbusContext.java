/*
 * The per-connection settings that decide how register values are addressed and encoded.
 */
package protocol;

/**
 * The addressing and encoding of one connection.
 */
public final class ModbusContext {
    private final Addressing addressing;
    private final ValueEncoding encoding;

    /**
     * Creates a context.
     * @param addressing The addressing.
     * @param encoding The encoding.
     */
    public ModbusContext(final Addressing addressing, final ValueEncoding encoding) {
        this.addressing = addressing;
        this.encoding = encoding;
    }

    /**
     * Returns the addressing.
     * @return The address map.
     */
    public Addressing getAddressing() {
        return addressing;
    }

    /**
     * Returns the encoding.
     * @return The encoding.
     */
    public ValueEncoding getEncoding() {
        return encoding;
    }
}
