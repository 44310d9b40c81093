/*
 * Holds the ListDataListeners of a list model and tells them of added, removed and changed
 * rows.
 */
package event;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Support for list data listeners.
 */
public final class ListDataSupport {
    /** The listeners. */
    private final List<ListDataListener> listeners = new ArrayList<>();

    /**
     * Adds a listener.
     * @param l The listener.
     */
    public void addListDataListener(final ListDataListener l) {
        listeners.add(l);
    }

    /**
     * Tells the listeners that rows changed.
     * @param source The list model.
     * @param index0 The first row.
     * @param index1 The last row.
     */
    public void fireContentsChanged(final Object source, final int index0, final int index1) {
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED,
            index0, index1);
        for (final ListDataListener l : new ArrayList<>(listeners)) {
            l.contentsChanged(e);
        }
    }

    /**
     * Tells the listeners that rows were added.
     * @param source The list model.
     * @param index0 The first row.
     * @param index1 The last row.
     */
    public void fireIntervalAdded(final Object source, final int index0, final int index1) {
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED,
            index0, index1);
        for (final ListDataListener l : new ArrayList<>(listeners)) {
            l.intervalAdded(e);
        }
    }

    /**
     * Tells the listeners that rows were removed.
     * @param source The list model.
     * @param index0 The first row.
     * @param index1 The last row.
     */
    public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
        final ListDataEvent e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED,
            index0, index1);
        for (final ListDataListener l : new ArrayList<>(listeners)) {
            l.intervalRemoved(e);
        }
    }
}
