/*
 * Updates the buttons of the command edit view as the command name is edited, so that Apply is
 * offered only for a new name that is not empty and not used by another command.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class NameListener implements Listener {
	private final CommandEditPanel panel;

	NameListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.refreshButtons();
	}
}
