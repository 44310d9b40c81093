/*
 * Dispatch of value events to listeners.
 */
package event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerListTest {
    @Test
    void listenersGetEventsInOrderWithTheAdjustingFlag() {
        final ListenerList list = new ListenerList();
        final List<String> calls = new ArrayList<>();
        // The first listener adds one more listener on each event it hears, so the test can see
        // when added listeners begin to hear events.
        list.addListener(e -> {
            calls.add("first " + e.getSource() + " " + e.isAdjusting());
            // A listener added during dispatch hears only later events.
            list.addListener(e2 -> calls.add("late"));
        });
        list.addListener(e -> calls.add("second " + e.isAdjusting()));

        // "late" is missing from the first dispatch, so a listener added during dispatch is not
        // called for that event.
        list.fire("src", true);
        assertEquals(List.of("first src true", "second true"), calls);

        calls.clear();
        // A ValueEvent built from a source alone reports isAdjusting false. Only one "late"
        // appears, because the listener added during this dispatch waits for the next one.
        list.fireEvent(new ValueEvent("other"));
        assertEquals(List.of("first other false", "second false", "late"), calls);
    }
}
