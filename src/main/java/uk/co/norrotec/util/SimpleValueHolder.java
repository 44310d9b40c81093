/*
 * Holds one value and tells its listeners when a different value is stored.
 */
package uk.co.norrotec.util;

import java.util.Objects;

import event.Listener;
import event.ListenerList;

/**
 * A simple single-value holder.
 */
public final class SimpleValueHolder implements ValueHolder {
    /** The listeners for value changes. */
    private final ListenerList listeners = new ListenerList();

    /** The value stored. */
    private Object value;

    /**
     * Creates a holder.
     * @param value The initial value.
     */
    public SimpleValueHolder(final Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(final Object value) {
        // Storing an equal value is not a change, so listeners are not called.
        if (!Objects.equals(value, this.value)) {
            this.value = value;
            listeners.fire(this, false);
        }
    }

    @Override
    public void addValueListener(final Listener l) {
        listeners.addListener(l);
    }
}
