/*
 * Updates the buttons of the command edit view when the command list changes, as the chooser and
 * the unique-name check of Apply depend on the commands listed.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class CommandListListener implements Listener {
	private final CommandEditPanel panel;

	CommandListListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.refreshButtons();
	}
}
