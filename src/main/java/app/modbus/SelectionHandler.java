/*
 * Selects in a command list the row that a view of the list selects, such as a table of the
 * commands. The view registers it on its ListSelectionModel.
 */
package app.modbus;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionHandler implements ListSelectionListener {
	private final CommandList list;

	SelectionHandler (CommandList list) {
		this.list = list;
	}

	@Override
	public final void valueChanged (ListSelectionEvent e) {
		// Changes in the middle of a drag are ignored; an empty selection keeps the current one.
		int index = ((ListSelectionModel) e.getSource()).getMinSelectionIndex();
		if (!e.getValueIsAdjusting() && index >= 0) {
			list.selection.setValue (list.getCommandAt (index));
		}
	}
}
