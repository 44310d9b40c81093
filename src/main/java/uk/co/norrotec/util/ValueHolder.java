package uk.co.norrotec.util;

import support.ChangeListener;

/**
 * An interface to a single-value holder.
 */
public interface ValueHolder {
    /**
     * Returns the value stored.
     * @return The value stored.
     */
    Object get();

    /**
     * Stores the specified value.
     * @param value The value to store.
     */
    void set(Object value);

    /**
     * Adds a change listener for the value.
     * @param l The listener to add.
     */
    void addListener(ChangeListener l);
}
