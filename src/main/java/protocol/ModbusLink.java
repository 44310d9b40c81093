/*
 * The session a command runs on: it numbers transactions, sends a request over its connection in
 * the framing chosen for it (see Framing) and returns the slave's response. It also gives access
 * to the raw connection and the tracer, for commands that send raw bytes.
 */
package protocol;

import uk.co.norrotec.io.Connection;

/**
 * A link to a Modbus slave.
 */
public interface ModbusLink {
    /**
     * Takes the next transaction id.
     * @return The id, 0 to 65535; each call gives the next one.
     */
    int transactionId();

    /**
     * Sends a request and waits for its response.
     * @param request The request.
     * @return The normal response.
     * @throws ModbusException for an exception response (isResponse true) or a local failure:
     * code 11 when no valid reply arrived (time-out "I120", bad CRC or frame, closed
     * connection), code 0 when the reply came from another slave or function.
     */
    Response send(Request request) throws ModbusException;

    /**
     * Returns the connection underneath.
     * @return The connection.
     */
    Connection getConnection();

    /**
     * Returns the tracer.
     * @return The tracer, or null.
     */
    Tracer getTracer();

    /**
     * Returns the transaction monitor.
     * @return The monitor, or null.
     */
    TransactionMonitor getMonitor();
}
