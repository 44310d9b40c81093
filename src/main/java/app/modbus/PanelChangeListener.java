/*
 * Hears of edits in the function panels and the expected outcome of the command edit view. An
 * edit counts as a change to apply, so the command is not rebuilt from fields still being typed.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class PanelChangeListener implements Listener {
	private final CommandEditPanel panel;

	PanelChangeListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.updateButtons (true, panel.nameField.getValue());
	}
}
