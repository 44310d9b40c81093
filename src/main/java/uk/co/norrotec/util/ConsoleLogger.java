/*
 * Logger that prints each message to standard output, prefixed with the local time as
 * hours:minutes:seconds and the level name. The message ID is ignored.
 */
package uk.co.norrotec.util;

/**
 * A simple logger that writes to the console.
 */
public final class ConsoleLogger implements Logger {
    /**
     * Prints a message with timestamp and level.
     * @param level The level to print.
     * @param msg The message to print.
     */
    private static void print(final String level, final String msg) {
        final long now = System.currentTimeMillis();
        // The first argument supplies the hour, minute and second, giving lines such as "14:03:09:
        // Info: Opened connection to ...".
        System.out.println(String.format("%1$tH:%1$tM:%1$tS: %2$s: %3$s",
            now, level, msg));
    }

    @Override
    public void error(final String id, final String msg) {
        print("Error", msg);
    }

    @Override
    public void warning(final String id, final String msg) {
        print("Warning", msg);
    }

    @Override
    public void info(final String id, final String msg) {
        print("Info", msg);
    }
}
