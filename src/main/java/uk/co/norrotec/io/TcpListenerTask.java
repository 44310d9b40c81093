/*
 * Accepts TCP connections on one port and hands each to a new ServiceTask on the given Executor,
 * so this thread only accepts while the handler work runs elsewhere. The constructor binds the
 * server socket, turning bind and lookup failures into ConnectionIoException with help IDs. run
 * loops until its thread is interrupted, using a 200 ms accept timeout to notice the interrupt,
 * and closes the server socket when it leaves.
 */
package uk.co.norrotec.io;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import guard.WorkerThread;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.Logger;

/**
 * Threaded task to accept incoming connections on a given port.
 * <p>
 * For each incoming connection, a {@link ServiceTask} is created and submitted to the given
 * <code>Executor</code> for execution.
 * The connection handler provided to this task is passed to the <code>ServiceTask</code> for
 * its use.
 * <p>
 * To terminate the listener task, the task thread must be interrupted.
 */

public final class TcpListenerTask
    implements Runnable
{
    /** The connection handler. */
    private final ConnectionHandler handler;

    /** ServerSocket for incoming connections. */
    private final ServerSocket serverSocket;

    /** The task execution service used to run service tasks. */

    private final Executor executor;

    /** Listener to report back messages and errors, or null. */
    private final Logger errorListener;

    /**
     * Constructor.
     *
     * @param ifaddr listen for incoming connections on this local address, or "" to listen on
     *          all addresses
     * @param port listen for incoming connections on this local port
     * @param handler callback to handle incoming requests
     * @param executor thread scheduler to create service threads for each request
     * @param errorListener recipient of any error messages
     * @throws IOException socket error
     */

    public TcpListenerTask(final String ifaddr, final int port, final ConnectionHandler handler,
            final Executor executor, final Logger errorListener)
        throws IOException
    {
        this.executor = executor;
        this.errorListener = errorListener;
        // A null ifaddr counts as "", meaning listen on all addresses.
        String localHost = (ifaddr == null ? "" : ifaddr);

        try
        {
            // Create the server socket
            InetSocketAddress address;

            // InetSocketAddress(port) uses the wildcard address; the two-argument form resolves
            // the named interface.
            if (localHost.equals(""))
                address = new InetSocketAddress(port);
            else
                address = new InetSocketAddress(localHost, port);

            serverSocket = new ServerSocket();
            // Address reuse must be set before bind to take effect; it lets the port be bound
            // again soon after a previous listener has closed.
            serverSocket.setReuseAddress(true);
            serverSocket.setSoTimeout(200);	// Check for interrupt every 200 ms
            serverSocket.bind(address);
            this.handler = handler;
        }
        catch (BindException cause)
        {
            // Bind failures map to I113 or I114 depending on whether an interface was named; other
            // IOExceptions from socket setup propagate.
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
            // Thread.interrupted clears the flag as it tests it; the loop exits within about 200
            // ms of an interrupt.
            while (!Thread.interrupted())
            {
                try
                {
                    // Wait for a client to connect, for at most 200 ms each cycle
                    Socket socket = serverSocket.accept();
                    // Each accepted socket gets its own SocketConnection and ServiceTask, and the
                    // executor decides which thread runs it.
                    Connection connection = new SocketConnection(socket, errorListener);
                    ServiceTask task = new ServiceTask(connection, handler, errorListener);
                    executor.execute(task);

                    if (errorListener != null)
                    {
                        // Logged as information after the task has been handed over.
                        errorListener.info(null, "Accepted connection from " +
                                socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
                    }
                }
                catch (SocketTimeoutException e2)
                {
                    // Don't need to report. We're here because we just timed out from
                    // serverSocket.setSoTimeout so we could check the interrupt flag
                }
                catch (IOException cause)
                {
                    // Other I/O errors, whether from accept or from wrapping the socket, are
                    // reported and the loop keeps listening.
                    if (errorListener != null)
                        errorListener.error(null, Exceptions.messageOf(cause));
                }
            }
        }
        finally
        {
            try
            {
                // Runs on every exit, including an unchecked exception, so the port is released; a
                // failure to close is ignored.
                serverSocket.close();
            }
            catch (IOException cause)
            {
                // Ignore
            }
        }
    }
}
