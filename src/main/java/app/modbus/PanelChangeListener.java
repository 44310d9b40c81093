/*
 * Hears of edits in the function panels and the expected outcome of the command edit view. A field
 * still being typed in counts as a change to apply, so the command is not rebuilt from it; a
 * settled change, such as a field losing the focus, counts only where the fields differ from the
 * saved command.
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
		panel.updateButtons (e.isAdjusting(), panel.nameField.getValue());
	}
}
