package uk.co.norrotec.util;

import event.Listener;

/**
 * An interface to a single-value holder.
 */
public interface ValueHolder {
    /**
     * Returns the value stored.
     * @return The value stored.
     */
    Object getValue();

    /**
     * Stores the specified value.
     * @param value The value to store.
     */
    void setValue(Object value);

    /**
     * Adds a change listener for the value.
     * @param l The listener to add.
     */
    void addValueListener(Listener l);
}
