/*
 * A signal without a value: trigger() tells its listeners that something is to be done now, such
 * as the runner's start of a test run.
 */
package app.modbus;

import event.Listener;
import event.ListenerList;

/**
 * A signal source.
 */
final class Trigger {
	private final ListenerList listeners = new ListenerList();

	final void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	final void trigger() {
		listeners.fire (this, false);
	}
}
