/*
 * Modbus/TCP framing: a 7-byte MBAP header (transaction id, protocol id 0, length, unit id) before
 * the function code and data, over a TCP stream or one ADU per UDP datagram. Replies carrying
 * another transaction id, late answers to earlier requests, are skipped.
 */
package protocol;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.FrameException;
import uk.co.norrotec.io.HelpTimeoutException;

/**
 * A ModbusLink with MBAP framing.
 */
final class MbapLink extends FramedLink {
    /**
     * Creates the link.
     * @param connection The TCP or UDP connection.
     * @param responseTimeout The response time-out in ms.
     * @param tracer The tracer, or null.
     * @param monitor The monitor, or null.
     */
    MbapLink(final Connection connection, final int responseTimeout, final Tracer tracer,
        final TransactionMonitor monitor) {
        super(connection, responseTimeout, tracer, monitor);
    }

    @Override
    byte[] frame(final Request request) {
        final byte[] data = request.getData();
        final MessageBuilder out = new MessageBuilder();
        out.addWord(request.getTransactionId());
        out.addWord(0);
        out.addWord(data.length + 2);
        out.addByte(request.getSlaveId());
        out.addByte(request.getFunction());
        out.addBytes(data);
        return out.toByteArray();
    }

    @Override
    byte[] receive(final Request request, final int timeout)
    throws IOException, InterruptedException {
        final long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            final byte[] header = new byte[7];
            readFully(header, 0, 7, deadline);
            final int length = word(header, 4);
            if (word(header, 2) != 0 || length < 2) {
                trace("<", header, 7);
                throw new FrameException("I121", "Bad MBAP header");
            }
            final byte[] adu = new byte[6 + length];
            System.arraycopy(header, 0, adu, 0, 7);
            readFully(adu, 7, length - 1, deadline);
            trace("<", adu, adu.length);
            if (word(adu, 0) == request.getTransactionId()) {
                final byte[] pdu = new byte[length];
                System.arraycopy(adu, 6, pdu, 0, length);
                return pdu;
            }
        }
    }

    /**
     * Reads bytes until the length given has arrived. The first read starts a new message (a
     * new datagram over UDP); the others continue it.
     */
    private void readFully(final byte[] buf, final int offset, final int length,
        final long deadline) throws IOException, InterruptedException {
        int off = offset;
        int left = length;
        boolean fresh = offset == 0;
        while (left > 0) {
            final long wait = deadline - System.currentTimeMillis();
            if (wait <= 0) {
                throw new HelpTimeoutException("I120", "Timed out");
            }
            final int n = connection.read(buf, off, left, (int) wait, fresh);
            fresh = false;
            off += n;
            left -= n;
        }
    }

    /** Reads a big-endian word. */
    private static int word(final byte[] buf, final int off) {
        return ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
    }
}
