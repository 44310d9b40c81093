/*
 * The part of a ModbusLink common to every framing: it numbers transactions, sends one request at
 * a time, traces the frames, and turns the reply into a Response or a ModbusException. The
 * subclasses frame the request and read one reply frame.
 */
package protocol;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.HelpAware;

/**
 * A ModbusLink over a Connection.
 */
abstract class FramedLink implements ModbusLink {
    /** The connection. */
    final Connection connection;

    /** The tracer, or null. */
    private final Tracer tracer;

    /** The monitor, or null. */
    private final TransactionMonitor monitor;

    /** The response time-out in ms, for requests that give none. */
    private final int responseTimeout;

    /** The last transaction id given out. */
    private int lastId;

    /**
     * Creates the link.
     * @param connection The connection.
     * @param responseTimeout The response time-out in ms.
     * @param tracer The tracer, or null.
     * @param monitor The monitor, or null.
     */
    FramedLink(final Connection connection, final int responseTimeout, final Tracer tracer,
        final TransactionMonitor monitor) {
        this.connection = connection;
        this.responseTimeout = responseTimeout;
        this.tracer = tracer;
        this.monitor = monitor;
    }

    @Override
    public final synchronized int transactionId() {
        lastId = (lastId + 1) & 0xFFFF;
        return lastId;
    }

    @Override
    public final synchronized Response send(final Request request) throws ModbusException {
        final int timeout = request.getTimeout() > 0 ? request.getTimeout() : responseTimeout;
        final byte[] pdu;
        try {
            final byte[] frame = frame(request);
            // Input left over from an earlier transaction, such as a late reply, is dropped.
            connection.reset();
            byte[] stale = connection.readAvailable();
            while (stale != null) {
                stale = connection.readAvailable();
            }
            connection.write(frame, 0, frame.length);
            connection.flush();
            trace(">", frame, frame.length);
            pdu = receive(request, timeout);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ModbusException(11, "I120", "Interrupted");
        }
        catch (IOException e) {
            throw new ModbusException(11,
                e instanceof HelpAware ? ((HelpAware) e).getHelpId() : null, e.getMessage());
        }
        // pdu holds the slave id, the function code and the data.
        if ((pdu[0] & 0xFF) != request.getSlaveId()) {
            ProtocolErrors.report("C103", "Wrong slave id in response: " + (pdu[0] & 0xFF)
                + " instead of " + request.getSlaveId());
        }
        final int function = pdu[1] & 0xFF;
        if (function == (request.getFunction() | 0x80) && pdu.length >= 3) {
            throw new ModbusException(pdu[2] & 0xFF, true);
        }
        if (function != request.getFunction()) {
            ProtocolErrors.report("C103", "Wrong function in response: " + function
                + " instead of " + request.getFunction());
        }
        final byte[] data = new byte[pdu.length - 2];
        System.arraycopy(pdu, 2, data, 0, data.length);
        return new Response(data);
    }

    /**
     * Builds the frame for a request.
     * @param request The request.
     * @return The frame.
     */
    abstract byte[] frame(Request request);

    /**
     * Reads the reply to a request.
     * @param request The request sent.
     * @param timeout The time to wait for the reply, in ms.
     * @return The slave id, the function code and the data; at least 2 bytes.
     * @throws IOException if no valid frame arrives: HelpTimeoutException, FrameException and
     * the connection's other errors.
     * @throws InterruptedException if the thread is interrupted.
     */
    abstract byte[] receive(Request request, int timeout)
    throws IOException, InterruptedException;

    /**
     * Passes a frame to the tracer, if there is one.
     * @param dir ">" or "<".
     * @param buf The frame.
     * @param len Its length.
     */
    final void trace(final String dir, final byte[] buf, final int len) {
        if (tracer != null) {
            tracer.trace(dir, buf, 0, len);
        }
    }

    @Override
    public final Connection getConnection() {
        return connection;
    }

    @Override
    public final Tracer getTracer() {
        return tracer;
    }

    @Override
    public final TransactionMonitor getMonitor() {
        return monitor;
    }
}
