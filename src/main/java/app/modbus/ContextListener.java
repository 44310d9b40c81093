/*
 * Updates the buttons of the command edit view when the connection service starts, stops,
 * connects or disconnects, so that Test is offered only while a slave is connected.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class ContextListener implements Listener {
	private final CommandEditPanel panel;

	ContextListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.refreshButtons();
	}
}
