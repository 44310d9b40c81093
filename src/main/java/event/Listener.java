/*
 * The one callback that models, fields and panels use to tell their listeners that a value has
 * changed.
 */
package event;

/**
 * A listener for value changes.
 */
public interface Listener {
    /**
     * Handles a change.
     * @param e The event, whose source is the object that changed.
     */
    void handle(ValueEvent e);
}
