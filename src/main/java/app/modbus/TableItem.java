/*
 * One command as a row of the command list view, with listeners told when its outcome has been
 * recorded. Items are equal when they stand for the same command, so an item made before the
 * list was rebuilt still finds its row.
 */
package app.modbus;

import event.Listener;
import event.ListenerList;

final class TableItem {
	final Command command;
	/** The command's identity, kept while the list is rebuilt. */
	final int id;
	private final ListenerList listeners = new ListenerList();

	TableItem (Command command) {
		this.command = command;
		id = System.identityHashCode (command);
	}

	final void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	/** Tells the listeners that the command has run. */
	final void changed() {
		listeners.fire (this, false);
	}

	/** "passed" or "failed" by the command's last actual result, "" before it has run. */
	final String getOutcome() {
		CommandResult actual = command.getExecutionResult();
		if (actual == null) {
			return "";
		}
		CommandResult expected = command.getInitialResult();
		// With nothing expected, as for a high-level command, any normal response passes.
		if (expected == null) {
			return actual.getException() == null ? "passed" : "failed";
		}
		return expected.matches (actual) ? "passed" : "failed";
	}

	@Override
	public final boolean equals (Object o) {
		return o instanceof TableItem && ((TableItem) o).command == command;
	}

	@Override
	public final int hashCode() {
		return id;
	}
}
