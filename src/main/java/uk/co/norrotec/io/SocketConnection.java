/*
 * Wraps a TCP socket as a Connection, either by adopting a socket that is already connected or by
 * connecting on open() to a host and port, optionally from a given local address and port. All
 * socket and stream access happens under one private lock. A null socket field is the only
 * "closed" state: write, read and readAvailable check for it, and failures and close() set it.
 * read waits for the first byte in short timed slices and then takes only what is already
 * buffered. Connect and I/O failures are reported as ConnectionIoException, HelpEofException or
 * HelpTimeoutException, each carrying a help ID.
 */
package uk.co.norrotec.io;

import guard.WorkerThread;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import uk.co.norrotec.util.Logger;

/**
 * A connection that uses a TCP socket.
 */
public final class SocketConnection implements Connection {
    /** The host for this connection. */
    private final String host;

    /** The port for this connection. */
    private final int port;

    /** The local address binding for this connection. */
    private final String localAddress;

    /** The local port binding for this connection. */
    private final int localPort;

    /** The logger, or null. */
    private final Logger logger;

    /** The open socket. */
    private volatile Socket socket;

    /** The input stream for the socket. */
    private InputStream input;

    /** The output stream for the socket. */
    private OutputStream output;

    /** The lock monitor object. */
    private final Object lock = new Object();

    /** A message string, initially null. */
    private String message;

    /**
     * Creates a socket connection based on an existing socket.  If a
     * socket is passed into the constructor, then the connection can
     * only be opened once implicitly by the constructor.  If the
     * socket is disconnected or closed, then the connection cannot be
     * re-opened.
     *
     * @param socket An open socket.
     * @param logger A logger.
     * @throws IOException if an error occurs while opening the socket.
     */
    public SocketConnection(final Socket socket, final Logger logger)
    throws IOException {
        message = null;
        this.socket = socket;
        this.logger = logger;
        // Sockets that never connected or are already closed are rejected, because fetching their
        // streams below would fail.
        if (!socket.isConnected()) {
            throw new IllegalArgumentException("Socket is not connected");
        }
        if (socket.isClosed()) {
            throw new IllegalArgumentException("Socket is closed");
        }
        // The remote host is kept as numeric IP text, so describe() shows an address rather than a
        // name. The local binding fields are left unset because this socket is already bound.
        host = socket.getInetAddress().getHostAddress().toString();
        port = socket.getPort();
        localAddress = null;
        localPort = 0;
        // Nagle's algorithm is turned off so small frames are sent at once instead of being held
        // back for coalescing.
        socket.setTcpNoDelay(true);
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    /**
     * Creates a socket connection.  If a host/port is passed to the
     * constructor, then the connection can be closed and re-opened as
     * required.
     *
     * @param host The host to connect to.
     * @param port The port to connect to.
     * @param localAddress The local address to bind to, or null or empty for
     * any local address.  It can be specified either as a host name or IP
     * address.
     * @param localPort The local port to bind to, or any port if 0.
     * @param logger The logger to use, or null.
     */
    public SocketConnection(final String host, final int port,
        final String localAddress, final int localPort,
        final Logger logger) {
        message = null;
        this.host = host;
        this.port = port;
        this.logger = logger;
        // An empty local address is treated like null, so open() binds to the wildcard address.
        this.localAddress = (localAddress == null || localAddress.equals(""))
            ? null : localAddress;
        this.localPort = localPort;
        // No socket exists until open() succeeds, so read and write report the connection as
        // closed until then.
        socket = null;
        input = null;
        output = null;
    }

    /**
     * @see Connection#open()
     */
    @Override
    public void open() throws IOException {
        InetAddress localAddr;

        // host is null only when the host/port constructor was given a null host.
        if (host == null) {
            throw new IllegalStateException("Host/port not specified");
        }
        if (logger != null) {
            logger.info(null, "Connecting to host " + host
                + " port " + port + " ...");
        }
        // The lock is held across closing, binding and connecting, so read and write wait rather
        // than see a half-opened socket.
        synchronized (lock) {
            // Reopening always discards the previous socket first.
            if (socket != null) {
                socket.close();
            }
            socket = new Socket();
            try {
                // With no local address and localPort 0, the InetSocketAddress is the wildcard
                // address with an ephemeral port.
                localAddr = (localAddress == null) ? null
                    : InetAddress.getByName(localAddress);
                socket.bind(new InetSocketAddress(localAddr, localPort));
            }
            catch (UnknownHostException e) {
                // Each failure path closes the new socket and nulls the field, so later calls
                // report "closed" instead of using an unconnected socket.
                socket.close();
                socket = null;
                throw new ConnectionIoException("I111",
                    "Unknown local host: " + localAddress);
            }
            catch (IOException e) {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I112",
                    "Can't bind to port " + localPort
                    + ": " + e.getMessage());
            }
            try {
                // Connect waits at most 10000 ms. A host name that cannot be resolved surfaces
                // here as UnknownHostException.
                socket.connect(new InetSocketAddress(host, port), 10000);
            }
            catch (UnknownHostException e) {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I115",
                    "Unknown host: " + host);
            }
            catch (SocketTimeoutException e) {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I123",
                    "Can't connect to host " + "'" + host + "'"
                    + " port " + port
                    + ": " + e.getMessage());
            }
            catch (ConnectException e) {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I122",
                    "Can't connect to host " + "'" + host + "'"
                    + " port " + port
                    + ": " + e.getMessage());
            }
            catch (NoRouteToHostException e) {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I123",
                    "Can't connect to host " + "'" + host + "'"
                    + ": " + e.getMessage());
            }
            // The streams are replaced only after the connect succeeds, so a failed open never
            // leaves new streams in place.
            socket.setTcpNoDelay(true);
            input = socket.getInputStream();
            output = socket.getOutputStream();
        }
        if (logger != null) {
            logger.info(null, "Opened connection to " + host + ":" + port);
        }
    }

    /**
     * @see Connection#write(byte[], int, int)
     */
    @Override
    public void write(final byte[] buffer, final int offset, final int length)
    throws IOException {
        WorkerThread.check();
        synchronized (lock) {
            // A closed connection is reported as end-of-file, not as an I/O error.
            if (socket == null) {
                throw new HelpEofException("I100", "Connection closed");
            }
            try {
                output.write(buffer, offset, length);
            }
            catch (IOException e) {
                // Any write failure drops the socket. A "Connection reset" message is turned into
                // the same EOF exception as an orderly close, and other errors are rethrown
                // unchanged.
                socket.close();
                socket = null;
                if (e.getMessage().equals("Connection reset")) {
                    throw new HelpEofException("I100", "Connection closed");
                }
                throw e;
            }
        }
    }

    /**
     * @see Connection#read(byte[], int, int, int, boolean)
     */
    @Override
    public int read(final byte[] buffer, final int offset, final int length,
        final int timeout, final boolean discardExtra)
    throws IOException, InterruptedException {
        WorkerThread.check();
        int timeLeft = timeout;
        int len = length;
        int off = offset;
        boolean gotAnyData = false;
        int slice;
        int value;

        // A zero-length request returns at once, without checking whether the socket is open.
        if (length == 0) {
            return 0;
        }
        // The wait for the first byte is split into slices of at most 200 ms: a timeout of 450
        // gives slices of 200, 200 and 50. The lock is released and the interrupt flag is checked
        // between slices, so close() from another thread can get in.
        while (timeLeft > 0) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            synchronized (lock) {
                if (socket == null) {
                    throw new HelpEofException("I100", "Connection closed");
                }
                slice = timeLeft > 200 ? 200 : timeLeft;
                // Setting SO_TIMEOUT makes the single-byte read throw SocketTimeoutException when
                // the slice ends, instead of blocking.
                socket.setSoTimeout(slice);
                try {
                    value = input.read();
                    // A result of -1 means the peer closed the stream.
                    if (value < 0) {
                        close();
                        socket = null;
                        throw new HelpEofException("I100",
                            "Connection closed");
                    }
                    buffer[off] = (byte) value;
                    off++;
                    len--;
                    gotAnyData = true;
                    if (len == 0) {
                        // When exactly one byte was requested, the request is complete once it
                        // arrives.
                        return 1;
                    }
                    // First byte received; collect whatever else is available below.
                    break;
                }
                catch (SocketTimeoutException e) {
                    // Only the slice length is deducted, so time spent waiting for the lock is not
                    // counted against the timeout.
                    timeLeft -= slice;
                }
                catch (IOException e) {
                    close();
                    if (e.getMessage().equals("Connection reset")) {
                        throw new HelpEofException("I100",
                            "Connection closed");
                    }
                    throw e;
                }
            }
            // Yielding gives other threads waiting on the lock a chance to take it before the next
            // slice.
            Thread.yield();
        }
        // Reaching this point with no data means every slice timed out. It also covers a timeout
        // of zero or less, for which the loop never runs.
        if (!gotAnyData) {
            throw new HelpTimeoutException("I120", "Timed out");
        }
        synchronized (lock) {
            // Another thread may have closed the socket between the two locked blocks.
            if (socket == null) {
                throw new HelpEofException("I100", "Connection closed");
            }
            // A 1 ms timeout keeps the bulk read below from blocking for long.
            socket.setSoTimeout(1);
            int count = 1;
            try {
                // Only bytes already buffered are taken, capped at the space left. For length 10
                // the first byte leaves len 9. If 4 bytes are available, up to 4 are read and 5 is
                // returned. If 20 are available, at most 9 are read.
                final int avail = input.available();
                if (avail == 0) {
                    return 1;
                }
                final int b = avail <= len ? avail : len;
                final int n = input.read(buffer, off, b);
                if (n > 0) {
                    count += n;
                }
            }
            catch (IOException e) {
                // ignore
            }
            // Errors in this second step are swallowed, so the byte already stored is still
            // reported.
            return count;
        }
    }

    /**
     * @see Connection#flush()
     */
    @Override
    public void flush() {
    }

    /**
     * @see Connection#reset()
     */
    @Override
    public void reset() {
    }

    /**
     * @see Connection#readAvailable()
     */
    @Override
    public byte[] readAvailable() {
        WorkerThread.check();
        synchronized (lock) {
            // Returns null, never an empty array, when the connection is closed, nothing is
            // buffered, or an error occurs.
            if (socket == null) {
                return null;
            }
            try {
                final int n = input.available();
                if (n == 0) {
                    return null;
                }
                final byte[] data = new byte[n];
                input.read(data, 0, n);
                return data;
            }
            catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * @see Connection#close()
     */
    @Override
    public void close() {
        WorkerThread.check();
        synchronized (lock) {
            // Calling close() twice does nothing the second time. Errors from socket.close are
            // ignored, and the log line is written only when a socket was actually closed.
            if (socket != null) {
                try {
                    socket.close();
                }
                catch (Exception e) {
                    // ignore
                }
                socket = null;
                if (logger != null) {
                    logger.info(null, "Closed connection to " + host
                        + ":" + port);
                }
            }
        }
    }

    /**
     * @see Connection#describe()
     */
    @Override
    public String describe() {
        // A connection built from host and port is always described as host:port. Otherwise the
        // remote address is used, or an empty string if there is none.
        if (host != null) {
            return host + ":" + port;
        }
        if (socket != null) {
            final SocketAddress address = socket.getRemoteSocketAddress();
            if (address != null) {
                return address.toString();
            }
        }
        return "";
    }
}
