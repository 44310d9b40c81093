/*
 * Closes a ServiceTask's connection when the JVM shuts down while the task is still running.
 */
package uk.co.norrotec.io;

/**
 * A shutdown hook that closes a service task's connection.
 */
final class ShutdownHook implements Runnable {
    /** The task the connection belongs to. */
    private final ServiceTask task;

    /** The connection to close. */
    private final Connection connection;

    /**
     * Creates the hook.
     * @param task The task the connection belongs to.
     * @param connection The connection to close.
     */
    ShutdownHook(final ServiceTask task, final Connection connection) {
        this.task = task;
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.close();
    }
}
