/*
 * Told after each transaction on a link, failed ones included, so that a display of the link's
 * activity can refresh.
 */
package protocol;

/**
 * An observer of transactions.
 */
public interface TransactionMonitor {
    /**
     * Called after a transaction.
     */
    void update();
}
