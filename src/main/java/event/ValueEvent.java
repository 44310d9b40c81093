/*
 * Tells that a value has changed. While the value is still changing, as when text is being typed,
 * the event is marked adjusting; a settled change is not.
 */
package event;

import java.util.EventObject;

/**
 * An event reporting a value change.
 */
public class ValueEvent extends EventObject {
    /** Whether the value is still changing. */
    private final boolean adjusting;

    /**
     * Creates an event for a settled change.
     * @param source The object that changed.
     */
    public ValueEvent(final Object source) {
        this(source, false);
    }

    /**
     * Creates an event.
     * @param source The object that changed.
     * @param adjusting Whether the value is still changing.
     */
    public ValueEvent(final Object source, final boolean adjusting) {
        super(source);
        this.adjusting = adjusting;
    }

    /**
     * Tests whether the value is still changing.
     * @return true while the value is still changing.
     */
    public boolean isAdjusting() {
        return adjusting;
    }
}
