/*
 * Keeps a command list's selected index in step with its selection, so that after a removal the
 * list can select a neighbour of the command that was selected.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class SelectionListener implements Listener {
	private final CommandList list;

	SelectionListener (CommandList list) {
		this.list = list;
	}

	@Override
	public final void handle (ValueEvent e) {
		Command command = (Command) list.selection.getValue();
		if (command != null) {
			list.selectedIndex = list.indexOf (command);
		}
	}
}
