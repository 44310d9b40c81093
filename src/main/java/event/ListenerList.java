/*
 * An ordered list of listeners that hands each event to every listener in the order they were
 * added. Dispatch runs over a copy of the list, so a listener may add or remove listeners while
 * it is called.
 */
package event;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of value change listeners.
 */
public final class ListenerList {
    /** The listeners. */
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Adds a listener.
     * @param l The listener.
     */
    public void addListener(final Listener l) {
        listeners.add(l);
    }

    /**
     * Hands an event to every listener.
     * @param e The event.
     */
    public void fireEvent(final ValueEvent e) {
        for (final Listener l : new ArrayList<>(listeners)) {
            l.handle(e);
        }
    }

    /**
     * Hands a new event to every listener.
     * @param source The object that changed.
     * @param adjusting Whether the value is still changing.
     */
    public void fire(final Object source, final boolean adjusting) {
        if (!listeners.isEmpty()) {
            fireEvent(new ValueEvent(source, adjusting));
        }
    }
}
