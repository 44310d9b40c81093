/*
 * Wraps a serial port, opened through the jSerialComm library, as a Connection: port path, baud
 * rate, data bits, parity and stop bits. read waits for the first byte in slices of at most
 * 200 ms that check the interrupt flag and then returns what has already arrived, like
 * SocketConnection; reset discards stale input and flush waits for output to drain. A null port
 * field is the closed state. isAvailable tells whether the library and its native part load;
 * where they do not, serial communication is not available.
 */
package uk.co.norrotec.io;

import com.fazecast.jSerialComm.SerialPort;

import guard.WorkerThread;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import uk.co.norrotec.util.Logger;

/**
 * A connection that uses a serial port.
 */
public final class SerialConnection implements Connection {
    /** No parity. */
    public static final int PARITY_NONE = SerialPort.NO_PARITY;

    /** Odd parity. */
    public static final int PARITY_ODD = SerialPort.ODD_PARITY;

    /** Even parity. */
    public static final int PARITY_EVEN = SerialPort.EVEN_PARITY;

    /** Whether the library loaded: null until first asked. */
    private static Boolean available;

    private final String portPath;
    private final int baud;
    private final int dataBits;
    private final int parity;
    private final int stopBits;

    /** The logger, or null. */
    private final Logger logger;

    /** The open port, or null when closed. */
    private volatile SerialPort port;

    /** Guards opening, writing and closing. */
    private final Object lock = new Object();

    /**
     * Creates a serial connection, to be opened with open().
     * @param portPath The port, such as "/dev/ttyS0" or "COM1".
     * @param baud The baud rate.
     * @param dataBits The data bits, 5 to 8.
     * @param parity PARITY_NONE, PARITY_ODD or PARITY_EVEN.
     * @param stopBits The stop bits, 1 or 2.
     * @param logger The logger, or null.
     */
    public SerialConnection(final String portPath, final int baud, final int dataBits,
        final int parity, final int stopBits, final Logger logger) {
        this.portPath = portPath;
        this.baud = baud;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
        this.logger = logger;
    }

    /**
     * Tells whether serial ports can be used: the library and its native part load.
     * @return True if serial is available.
     */
    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                SerialPort.getCommPorts();
                available = Boolean.TRUE;
            }
            catch (LinkageError | RuntimeException e) {
                // The class or its native library did not load.
                available = Boolean.FALSE;
            }
        }
        return available;
    }

    @Override
    public void open() throws IOException {
        if (!isAvailable()) {
            throw new ConnectionIoException("I101", "Serial comms not available");
        }
        synchronized (lock) {
            close();
            final SerialPort p;
            try {
                p = SerialPort.getCommPort(portPath);
            }
            catch (RuntimeException e) {
                throw new ConnectionIoException("I102", "Unknown serial port: " + portPath);
            }
            p.setComPortParameters(baud, dataBits,
                stopBits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT, parity);
            if (!p.openPort()) {
                throw new ConnectionIoException("I102", "Can't open serial port " + portPath);
            }
            port = p;
        }
        if (logger != null) {
            logger.info(null, "Opened serial port " + describe());
        }
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int length)
    throws IOException {
        WorkerThread.check();
        synchronized (lock) {
            final SerialPort p = port;
            if (p == null) {
                throw new HelpEofException("I100", "Connection closed");
            }
            p.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
            int done = 0;
            while (done < length) {
                final int n = p.writeBytes(buffer, length - done, offset + done);
                if (n < 0) {
                    close();
                    throw new HelpEofException("I100", "Connection closed");
                }
                done += n;
            }
        }
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length, final int timeout,
        final boolean discardExtra) throws IOException, InterruptedException {
        WorkerThread.check();
        if (length == 0) {
            return 0;
        }
        final long deadline = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (left > 0) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final SerialPort p = port;
            if (p == null) {
                throw new HelpEofException("I100", "Connection closed");
            }
            // A semi-blocking read returns as soon as a byte is there, with all that has arrived.
            p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, (int) Math.min(200, left),
                0);
            final int n = p.readBytes(buffer, length, offset);
            if (n > 0) {
                return n;
            }
            if (n < 0) {
                close();
                throw new HelpEofException("I100", "Connection closed");
            }
            left = deadline - System.currentTimeMillis();
        }
        throw new HelpTimeoutException("I120", "Timed out");
    }

    /**
     * Waits, for up to a second, until the output has been sent.
     */
    @Override
    public void flush() {
        final long deadline = System.currentTimeMillis() + 1000;
        final SerialPort p = port;
        while (p != null && p.bytesAwaitingWrite() > 0 && System.currentTimeMillis() < deadline) {
            LockSupport.parkNanos(1_000_000);
        }
    }

    /**
     * Discards input that has arrived but not been read.
     */
    @Override
    public void reset() {
        readAvailable();
    }

    @Override
    public byte[] readAvailable() {
        WorkerThread.check();
        final SerialPort p = port;
        if (p == null) {
            return null;
        }
        final int n = p.bytesAvailable();
        if (n <= 0) {
            return null;
        }
        final byte[] data = new byte[n];
        p.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
        final int got = p.readBytes(data, n, 0);
        if (got <= 0) {
            return null;
        }
        return got == n ? data : Arrays.copyOf(data, got);
    }

    @Override
    public void close() {
        synchronized (lock) {
            final SerialPort p = port;
            if (p != null) {
                port = null;
                p.closePort();
                if (logger != null) {
                    logger.info(null, "Closed serial port " + describe());
                }
            }
        }
    }

    @Override
    public String describe() {
        return portPath + "@" + baud;
    }
}
