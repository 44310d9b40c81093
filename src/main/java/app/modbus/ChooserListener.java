/*
 * Shows in the command edit view the command chosen in its command chooser.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class ChooserListener implements Listener {
	private final CommandEditPanel panel;

	ChooserListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.showSelectedCommand();
	}
}
