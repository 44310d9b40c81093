/*
 * A byte stream to a remote device, over a TCP socket, UDP datagrams or a serial port. A client
 * connection is opened, and may be reopened, with open(); read waits up to a time-out for the
 * first byte and then returns what has already arrived.
 */
package uk.co.norrotec.io;

import java.io.IOException;

/**
 * A connection to a remote device.
 */
public interface Connection {
    /**
     * Opens or reopens the connection.
     * @throws IOException if the connection cannot be opened.
     */
    void open() throws IOException;

    /**
     * Writes bytes.
     * @param buffer The buffer holding the bytes.
     * @param offset The offset of the first byte in the buffer.
     * @param length The number of bytes.
     * @throws IOException if an error occurs, or HelpEofException if the connection is closed.
     */
    void write(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Reads bytes. Waits up to the time-out for the first byte, then takes the bytes that are
     * already available, up to the length given.
     * @param buffer The buffer to read into.
     * @param offset The offset in the buffer.
     * @param length The maximum number of bytes.
     * @param timeout The time-out in milliseconds.
     * @param discardExtra True to start a new message, false to continue the current one.
     * @return The number of bytes read.
     * @throws IOException if an error occurs, HelpTimeoutException if the time-out expires or
     * HelpEofException if the connection is closed.
     * @throws InterruptedException if the thread is interrupted.
     */
    int read(byte[] buffer, int offset, int length, int timeout, boolean discardExtra)
    throws IOException, InterruptedException;

    /**
     * Sends any buffered output.
     */
    void flush();

    /**
     * Discards stale input before a new request.
     */
    void reset();

    /**
     * Reads the bytes already available.
     * @return The bytes, or null if there are none.
     */
    byte[] readAvailable();

    /**
     * Closes the connection. Closing a closed connection does nothing.
     */
    void close();

    /**
     * Describes the remote end of the connection.
     * @return The description, such as "host:port".
     */
    String describe();
}
