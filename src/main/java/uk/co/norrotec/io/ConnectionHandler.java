/*
 * Serves a connection that a listener task accepted, until the connection ends.
 */
package uk.co.norrotec.io;

import java.io.IOException;

/**
 * A handler for an incoming connection.
 */
public interface ConnectionHandler {
    /**
     * Serves a connection.
     * @param connection The connection.
     * @throws IOException if an I/O error occurs.
     * @throws InterruptedException if the thread is interrupted.
     */
    void handle(Connection connection) throws IOException, InterruptedException;
}
