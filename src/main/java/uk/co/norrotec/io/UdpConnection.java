/*
 * Adapts a DatagramSocket to the stream-like Connection interface. Each received datagram is held
 * in a 2000-byte buffer and handed out in pieces by read and readAvailable, while write sends
 * one datagram per call. Client instances open their socket in open, which can be called again
 * to reopen; server instances wrap a socket supplied by a listener and reply to whoever sent the
 * latest datagram. After construction the volatile socket field is changed only under lock, so a
 * close on another thread makes the next read poll or write fail with HelpEofException; a
 * PortUnreachableException closes the socket the same way.
 */
package uk.co.norrotec.io;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import guard.WorkerThread;
import uk.co.norrotec.util.Logger;

/**
 * Connection to a remote server, or simulated connection for UDP listener.
 * <p>
 * To use the connection as a client, construct with the constructor taking a
 * <code>host</code> parameter, then invoke the {@link UdpConnection#open() open}
 * method.
 * The caller may then use the {@link UdpConnection#read(byte[], int, int, int, boolean)
 * read()} and {@link UdpConnection#write(byte[], int, int) write()} methods to communicate with
 * the remote server.
 * <p>
 * The client interface is thread-safe: a different thread may close an open connection to
 * force a lengthy send or receive method to fail.
 * The connection may also be re-opened and used from a different thread.
 * <p>
 * To use the connection as a server, construct with an {@link #UdpConnection(DatagramSocket)
 * existing socket}.
 * The server interface is <b>not</b> thread-safe.
 */

public final class UdpConnection
    implements Connection
{
    /** Destination host/interface for outbound connection, or null for incoming connection. */
    private final String host;

    /** Destination port, used only if <code>host</code> is not null. */
    private final int port;

    /** Local interface to bind outbound datagrams to, or null. */
    private final String localAddress;

    /** Local port to listen on, or zero to use any port. */
    private final int localPort;

    /** Optional logger to report status events, or null. */
    private final Logger logger;

    /** Underlying socket, or null once closed. */
    private volatile DatagramSocket socket;

    /** Buffer for incoming UDP packets. */
    private final byte[] buffer;

    /** Index of "unread" data within <code>buffer</code>. */
    private int bufferOffset;

    /** Number of bytes of "unread" data within <code>buffer</code>. */
    private int bufferLength;

    /** Remote socket address. */
    private SocketAddress remoteAddress;

    /** Object to lock when manipulating <code>socket</code>. */
    private final Object lock = new Object();

    /** Last-reported error message. */
    private String lastError = null;

    /**
     * Create a connection from an existing open socket.
     *
     * @param socket the open socket of an active connection
     * @param logger ignored
     */

    private UdpConnection(final DatagramSocket socket, final Logger logger)
    {
        // Server mode: the null host marks the instance as having no connect target, and the
        // logger argument is discarded.
        this.host = null;
        this.port = 0;
        this.localAddress = null;
        this.localPort = 0;
        this.socket = socket;
        this.logger = null;

        if (socket.isClosed())
            throw new IllegalArgumentException("Socket is closed");

        // DatagramSocket.receive truncates datagrams longer than 2000 bytes to the buffer size.
        buffer = new byte[2000];
        bufferOffset = 0;
        bufferLength = 0;
        // For an unconnected listening socket this is null, so write fails until a datagram has
        // been received.
        remoteAddress = socket.getRemoteSocketAddress();
    }

    /**
     * Create a connection from an existing open socket.
     *
     * @param socket the open socket of an active connection
     */

    public UdpConnection(final DatagramSocket socket)
    {
        this(socket, null);
    }

    /**
     * Create an outbound connection.
     *
     * @param host the connection host or address
     * @param port the connection port
     * @param localAddress optional local address to bind outbound datagram to
     * @param localPort optional local port to bind outbound datagram to
     * @param logger optional logger to report status events, or null
     */

    public UdpConnection(final String host, final int port, final String localAddress,
            final int localPort, final Logger logger)
    {
        this.host = host;
        this.port = port;
        this.logger = logger;

        // An empty local address is stored as null, which later means the wildcard address when
        // binding.
        if (localAddress != null && localAddress.equals(""))
            this.localAddress = null;
        else
            this.localAddress = localAddress;

        this.localPort = localPort;

        socket = null;
        // The buffer offset and length start at zero by default. socket stays null until open,
        // so write and read fail with HelpEofException before then.
        buffer = new byte[2000];
    }

    @Override
    public final void open()
        throws IOException
    {
        // Only client instances can connect; server instances have no host.
        if (host == null)
            throw new IllegalStateException("Host/port not specified");

        synchronized (lock)
        {
            // Reconnecting first closes any existing socket; the buffered data is reset further
            // down.
            if (socket != null)
            {
                socket.close();
                socket = null;
            }

            try
            {
                InetAddress localHost = null;

                if (localAddress != null)
                    localHost = InetAddress.getByName(localAddress);

                // A null local address binds to the wildcard address, and local port 0 picks any
                // free port.
                socket = new DatagramSocket(new InetSocketAddress(localHost, localPort));
            }
            catch (UnknownHostException cause)
            {
                throw new ConnectionIoException("I111", "Unknown local host: " + localAddress);
            }
            catch (IOException cause)
            {
                // This clause must follow the UnknownHostException one, because that exception is
                // itself an IOException.
                throw new ConnectionIoException("I112", "Can't bind to port " +
                        localPort + ": " + cause.getMessage());
            }

            try
            {
                InetAddress address;
                address = InetAddress.getByName(host);
                // Connecting a DatagramSocket limits it to datagrams from this address and port,
                // and lets an unreachable port surface as PortUnreachableException.
                socket.connect(address, port);
            }
            catch (UnknownHostException cause)
            {
                // The freshly bound socket is closed so that a failed lookup leaves the connection
                // closed rather than half-open.
                socket.close();
                socket = null;
                throw new ConnectionIoException("I115", "Unknown host: " + host);
            }

            bufferOffset = 0;
            bufferLength = 0;
            remoteAddress = socket.getRemoteSocketAddress();

        }

        // Logged outside the lock, once the connection is ready.
        if (logger != null)
            logger.info(null, "Will send requests to host " + host + " port " + port);
    }

    @Override
    public final int read(final byte[] input, final int offset, int maxlen, final int maxWait,
            final boolean discardExtra)
        throws IOException, InterruptedException
    {
        WorkerThread.check();

        // A zero length returns at once, even when the connection is closed.
        if (maxlen == 0)
            return 0;

        int timeout = maxWait;

        // With discardExtra true, a new datagram is always read, replacing any unread bytes left
        // from the previous one; with false, only those leftover bytes are served and none at all
        // means an immediate timeout.
        if (discardExtra)
        {
            // Wait for a non-empty packet, polling for interrupts every 200 ms at most
            while (true)
            {
                if (Thread.interrupted())
                    throw new InterruptedException();

                synchronized (lock)
                {
                    if (socket == null)
                        throw new HelpEofException("I100", "Connection closed");

                    // Waits in slices of at most 200 ms so interrupts are noticed; for example
                    // maxWait 500 gives waits of 200, 200 and 100 ms before HelpTimeoutException.
                    // The lock is held for each slice, so a close on another thread can wait up to
                    // one slice.
                    int tmWait = timeout > 200 ? 200 : timeout;

                    socket.setSoTimeout(tmWait);

                    try
                    {
                        DatagramPacket incoming = new DatagramPacket(buffer, buffer.length);
                        socket.receive(incoming);

                        // An unconnected socket belongs to a server instance, whose reply address
                        // follows the latest sender.
                        if (!socket.isConnected())
                            remoteAddress = incoming.getSocketAddress();

                        bufferOffset = incoming.getOffset();
                        bufferLength = incoming.getLength();

                        // An empty datagram neither ends the wait nor uses up timeout, so the loop
                        // reads again.
                        if (bufferLength > 0)
                            break;
                    }
                    catch (SocketTimeoutException cause)
                    {
                        timeout -= tmWait;

                        if (timeout <= 0)
                            throw new HelpTimeoutException("I120", "Timed out");
                    }
                    catch (PortUnreachableException cause)
                    {
                        // Closing here makes every later call report the connection as closed.
                        socket.close();
                        socket = null;
                        throw new ConnectionIoException("I124", "UDP port unreachable");
                    }
                }

                // Yielding between slices gives other threads, such as one calling close, a chance
                // to take the lock.
                Thread.yield();
            }
        }
        else
        {
            // Only previously-buffered data is available
            if (bufferLength == 0)
                throw new HelpTimeoutException("I120", "Timed out");
        }

        // Return from previously-buffered data
        if (maxlen > bufferLength)
            maxlen = bufferLength;

        // Copies at most maxlen bytes and advances the offset. For example a 10-byte datagram read
        // with maxlen 4 yields 4 bytes on the first call (discardExtra true), then 4 and 2 on two
        // further calls with discardExtra false.
        System.arraycopy(buffer, bufferOffset, input, offset, maxlen);
        bufferOffset += maxlen;
        bufferLength -= maxlen;
        return maxlen;
    }

    @Override
    public final void write(final byte[] output, final int offset, final int length)
        throws IOException
    {
        WorkerThread.check();

        synchronized (lock)
        {
            if (socket == null)
                throw new HelpEofException("I100", "Connection closed");

            // In server mode this holds until the first datagram arrives.
            if (remoteAddress == null)
                throw new IllegalStateException("Not connected");

            // Each call sends exactly one datagram of length bytes; nothing is buffered, which is
            // why flush has nothing to do.
            DatagramPacket outgoing = new DatagramPacket(output, offset, length, remoteAddress);

            try
            {
                socket.send(outgoing);
            }
            catch (PortUnreachableException cause)
            {
                socket.close();
                socket = null;
                throw new ConnectionIoException("I124", "UDP port unreachable");
            }
        }
    }

    @Override
    public final void flush()
    {
        // No action
    }

    @Override
    public final void reset()
    {
        // No action
    }

    @Override
    public final byte[] readAvailable()
    {
        WorkerThread.check();

        // Reads the volatile socket without taking the lock; a closed connection yields null.
        if (socket == null)
            return null;

        // Drains all unread bytes of the current datagram into one new array, and returns null
        // rather than an empty array when none remain.
        if (bufferLength > 0)
        {
            byte[] result = new byte[bufferLength];
            System.arraycopy(buffer, bufferOffset, result, 0, bufferLength);
            bufferOffset += bufferLength;
            bufferLength = 0;
            return result;
        }

        return null;
    }

    @Override
    public final void close()
    {
        WorkerThread.check();

        // Closing can be repeated: any exception from close is swallowed and socket is set to null
        // regardless.
        synchronized (lock)
        {
            try
            {
                if (socket != null)
                    socket.close();
            }
            catch (Exception cause)
            {
                // Ignore
            }

            socket = null;
        }
    }

    @Override
    public final String describe()
    {
        // Client instances describe themselves by the configured host and port even when not
        // connected; server instances use the latest peer address, or "" when closed or when no
        // peer is known yet.
        if (host != null)
            return (host + ":" + port);
        else if (socket == null || remoteAddress == null)
            return "";

        return remoteAddress.toString();
    }
}
