/*
 * Serves one accepted connection on an executor thread: the handler receives the connection,
 * failures go to the logger, and the connection is closed at the end. A JVM shutdown hook is
 * registered at construction and removed when run finishes, so the hook exists only while the task
 * is pending or running. End of stream and interruption end the task without any report.
 */
package uk.co.norrotec.io;

import java.io.EOFException;
import java.io.IOException;

import guard.WorkerThread;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.Logger;

/**
 * Task running on separate thread initiated by an incoming connection request.
 * <p>
 * See {@link TcpListenerTask} for a description of the life-cycle.
 */

public final class ServiceTask
    implements Runnable
{
    /** The connection to be managed. */
    private final Connection connection;

    /** The connection handler. */
    private final ConnectionHandler handler;

    /** Listener to report back messages and errors, or null. */
    private final Logger errorListener;

    /** The Thread's JVM shutdown hook. */
    private final Thread shutdownThread;

    /**
     * Constructor.
     *
     * @param connection the connection to be managed
     * @param handler callback to handle incoming requests
     * @param errorListener recipient of any error messages
     */

    public ServiceTask(final Connection connection, final ConnectionHandler handler,
            final Logger errorListener)
    {
        this.connection = connection;
        this.handler = handler;
        this.errorListener = errorListener;
        // The hook thread is created now, but only the runtime starts it, at shutdown, if it is
        // still registered.
        shutdownThread = new Thread(new ShutdownHook(this, connection), "ServiceTask-Shutdown");

        try
        {
            // Registration failures are ignored, so the task still runs without a hook.
            Runtime.getRuntime().addShutdownHook(shutdownThread);
        }
        catch (IllegalStateException cause)
        {
            // JVM shutdown has already started
        }
        catch (SecurityException cause)
        {
            // Can't register shutdown hook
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
            handler.handle(connection);
        }
        catch (InterruptedException cause)
        {
            // Thread was interrupted
            return;
        }
        catch (EOFException cause)
        {
            // Connection has been closed
        }
        catch (ConnectionIoException cause)
        {
            // ConnectionIoException is caught before IOException so its help ID is kept; the
            // EOFException clause comes earlier so a peer closing the connection is not logged.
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

            try
            {
                // Removing the hook lets the runtime drop its reference to this task; failures are
                // ignored for the same reasons as at registration.
                Runtime.getRuntime().removeShutdownHook(shutdownThread);
            }
            catch (IllegalStateException cause2)
            {
                // JVM shutdown has already started
            }
            catch (SecurityException cause2)
            {
                // Can't remove shutdown hook
            }
        }
    }
}
