/*
 * Shows again the outcomes of the command in the command edit view when the commands of the list
 * have been updated, such as when a test has recorded a command's actual result.
 */
package app.modbus;

import event.Listener;
import event.ValueEvent;

final class CommandListUpdateListener implements Listener {
	private final CommandEditPanel panel;

	CommandListUpdateListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handle (ValueEvent e) {
		panel.updateOutcomes (panel.currentCommand);
	}
}
