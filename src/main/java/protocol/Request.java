/*
 * One Modbus request as a command builds it: the slave (unit) id, the function code, the
 * transaction id taken from the link, and the data after the function code.
 */
package protocol;

/**
 * A Modbus request.
 */
public final class Request {
    private final int slaveId;
    private final int function;
    private final int transactionId;
    private final byte[] data;
    private final int timeout;

    /**
     * Creates a request that uses the link's response time-out.
     * @param slaveId The slave id.
     * @param function The function code.
     * @param transactionId The transaction id, from ModbusLink.transactionId().
     * @param data The bytes after the function code.
     */
    public Request(final int slaveId, final int function, final int transactionId,
        final byte[] data) {
        this(slaveId, function, transactionId, data, 0);
    }

    /**
     * Creates a request with its own response time-out.
     * @param slaveId The slave id.
     * @param function The function code.
     * @param transactionId The transaction id.
     * @param data The bytes after the function code.
     * @param timeout The response time-out in ms, or 0 or less for the link's.
     */
    public Request(final int slaveId, final int function, final int transactionId,
        final byte[] data, final int timeout) {
        this.slaveId = slaveId;
        this.function = function;
        this.transactionId = transactionId;
        this.data = data.clone();
        this.timeout = timeout;
    }

    /**
     * Returns the slave id.
     * @return The slave id.
     */
    public int getSlaveId() {
        return slaveId;
    }

    /**
     * Returns the function code.
     * @return The function code.
     */
    public int getFunction() {
        return function;
    }

    /**
     * Returns the transaction id.
     * @return The transaction id.
     */
    public int getTransactionId() {
        return transactionId;
    }

    /**
     * Returns the bytes after the function code.
     * @return A copy of the data.
     */
    public byte[] getData() {
        return data.clone();
    }

    /**
     * Returns the response time-out.
     * @return The time-out in ms, or 0 or less for the link's.
     */
    public int getTimeout() {
        return timeout;
    }
}
