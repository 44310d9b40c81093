/*
 * Chooses the framing of a link: the packet types a configuration may name, and the factory that
 * wraps a connection in a ModbusLink of that framing.
 */
package protocol;

import uk.co.norrotec.io.Connection;

/**
 * The framings a link can use.
 */
public final class Framing {
    /** Modbus/TCP: MBAP header, over TCP or UDP. */
    public static final String TCP = "tcp";

    /** Modbus RTU: CRC-16, end of message by silence. */
    public static final String RTU = "rtu";

    /** The packet types, as the configuration names them. */
    public static final String[] PACKET_TYPES = {TCP, RTU};

    private Framing() {
    }

    /**
     * Creates a link.
     * @param connection The connection, opened or to be opened by the caller.
     * @param packetType One of PACKET_TYPES.
     * @param eomTimeout The silence that ends an RTU reply, in ms.
     * @param responseTimeout The time to wait for a reply, in ms.
     * @param tracer The tracer, or null.
     * @param monitor The monitor that getMonitor returns, or null.
     * @return The link.
     * @throws IllegalArgumentException for an unknown packet type.
     */
    public static ModbusLink createLink(final Connection connection, final String packetType,
        final int eomTimeout, final int responseTimeout, final Tracer tracer,
        final TransactionMonitor monitor) {
        if (TCP.equals(packetType)) {
            return new MbapLink(connection, responseTimeout, tracer, monitor);
        }
        if (RTU.equals(packetType)) {
            return new RtuLink(connection, eomTimeout, responseTimeout, tracer, monitor);
        }
        throw new IllegalArgumentException("Unknown packet type: " + packetType);
    }
}
