/*
 * Tells the listeners of the command edit view when its message bar changes, as the view's error
 * state follows the message shown.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class MessageBarListener implements Listener {
	private final CommandEditPanel panel;

	MessageBarListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.fireStateChanged();
	}
}
