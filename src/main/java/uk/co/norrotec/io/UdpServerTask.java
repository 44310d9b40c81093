/*
 * Runs a UDP server. The constructor binds a datagram socket, turning bind and lookup failures
 * into ConnectionIoException with help IDs, and wraps the socket in one UdpConnection. run, meant
 * for its own thread, hands that single connection to the handler for the task's whole life and
 * reports any I/O failure to the logger. The connection, and with it the socket, is closed
 * whenever run ends, so a second run finds it closed.
 */
package uk.co.norrotec.io;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import guard.WorkerThread;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.Logger;

/**
 * Task handling a UDP listener, monitoring the socket and handling requests.
 */

public final class UdpServerTask
    implements Runnable
{
    /** The connection handler. */
    private final ConnectionHandler handler;

    /** The listening socket. */
    private final DatagramSocket socket;

    /** Listener to report back messages and errors, or null. */
    private final Logger errorListener;

    /** The connection to be managed. */
    private final Connection connection;

    /**
     * Constructor.
     *
     * @param ifaddr bind socket to this local address, or "" to bind to all addresses
     * @param port bind socket to this local port
     * @param handler callback to handle incoming requests
     * @param errorListener recipient of any error messages
     * @throws SocketException socket error
     * @throws ConnectionIoException connection error
     */

    public UdpServerTask(final String ifaddr, final int port, final ConnectionHandler handler,
            final Logger errorListener)
        throws SocketException, ConnectionIoException
    {
        this.errorListener = errorListener;
        // A null interface is treated like "", meaning bind to every local address.
        String localHost = (ifaddr == null ? "" : ifaddr);

        try
        {
            if (!localHost.equals(""))
                socket = new DatagramSocket(port, InetAddress.getByName(localHost));
            else
                socket = new DatagramSocket(port);

            this.handler = handler;
            connection = new UdpConnection(socket);
        }
        catch (BindException cause)
        {
            // Bind failures map to I113 when all addresses were requested, or to I114 naming the
            // interface; other SocketExceptions propagate unchanged.
            if (localHost.equals(""))
                throw new ConnectionIoException("I113", "Can't listen on port " + port);

            throw new ConnectionIoException("I114", "Can't listen on interface '" +
                    localHost + "' port " + port);
        }
        catch (UnknownHostException cause)
        {
            throw new ConnectionIoException("I115", "Unknown host: " + localHost);
        }
    }

    /**
     * Run the task.
     */

    @Override
    public final void run()
    {
        WorkerThread.check();

        try
        {
            // Blocks until the handler returns or throws. An interrupt ends the task quietly,
            // though the finally block still closes the connection.
            handler.handle(connection);
        }
        catch (InterruptedException cause)
        {
            return;
        }
        catch (ConnectionIoException cause)
        {
            // ConnectionIoException is caught before IOException so its help ID reaches the
            // logger. Other IOExceptions, including end-of-stream and timeout ones, are reported
            // with a null help ID.
            if (errorListener != null)
                errorListener.error(cause.getHelpId(), Exceptions.messageOf(cause));
        }
        catch (IOException cause)
        {
            if (errorListener != null)
                errorListener.error(null, Exceptions.messageOf(cause));
        }
        finally
        {
            connection.close();
        }
    }
}
