/*
 * Modbus RTU framing: slave id, function code, data and a CRC-16 (polynomial 0xA001, initial
 * value 0xFFFF, low byte first). A reply ends when the line stays silent for the end-of-message
 * time-out. Used over a serial port, or over TCP or UDP where the packet setting asks for it.
 */
package protocol;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.FrameException;
import uk.co.norrotec.io.HelpTimeoutException;

/**
 * A ModbusLink with RTU framing.
 */
final class RtuLink extends FramedLink {
    /** The longest RTU frame. */
    private static final int MAX_FRAME = 256;

    /** The silence that ends a reply, in ms. */
    private final int eomTimeout;

    /**
     * Creates the link.
     * @param connection The connection.
     * @param eomTimeout The silence that ends a reply, in ms.
     * @param responseTimeout The response time-out in ms.
     * @param tracer The tracer, or null.
     * @param monitor The monitor, or null.
     */
    RtuLink(final Connection connection, final int eomTimeout, final int responseTimeout,
        final Tracer tracer, final TransactionMonitor monitor) {
        super(connection, responseTimeout, tracer, monitor);
        this.eomTimeout = eomTimeout;
    }

    @Override
    byte[] frame(final Request request) {
        final MessageBuilder out = new MessageBuilder();
        out.addByte(request.getSlaveId());
        out.addByte(request.getFunction());
        out.addBytes(request.getData());
        final byte[] body = out.toByteArray();
        final int crc = crc16(body, body.length);
        out.addByte(crc);
        out.addByte(crc >> 8);
        return out.toByteArray();
    }

    @Override
    byte[] receive(final Request request, final int timeout)
    throws IOException, InterruptedException {
        final byte[] buf = new byte[MAX_FRAME];
        int n = connection.read(buf, 0, MAX_FRAME, timeout, true);
        while (n < MAX_FRAME) {
            try {
                n += connection.read(buf, n, MAX_FRAME - n, eomTimeout, false);
            }
            catch (HelpTimeoutException e) {
                break;
            }
        }
        trace("<", buf, n);
        if (n < 4) {
            throw new FrameException("I121", "Frame too short: " + n + " bytes");
        }
        final int crc = crc16(buf, n - 2);
        if ((buf[n - 2] & 0xFF) != (crc & 0xFF) || (buf[n - 1] & 0xFF) != crc >> 8) {
            throw new FrameException("I121", "CRC error");
        }
        final byte[] pdu = new byte[n - 2];
        System.arraycopy(buf, 0, pdu, 0, n - 2);
        return pdu;
    }

    /**
     * Computes the Modbus CRC-16.
     * @param buf The bytes.
     * @param len The number of bytes from the start.
     * @return The CRC; its low byte is sent first.
     */
    static int crc16(final byte[] buf, final int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
