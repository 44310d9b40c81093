/*
 * The Apply button of the command edit view: builds a command from the edited fields and puts it
 * in the command list in place of the command shown, which the list then selects.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {
	private final CommandEditPanel panel;

	ApplyListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		if (! panel.nameField.checkValue() || ! panel.currentPanel.checkFields()) {
			return;
		}
		Command command = panel.currentPanel.createCommand (
			panel.nameField.getValue(),
			panel.tester ? panel.expectedOutcome.getException() : null);
		// An equal command is not put in: the list's selection would keep the one replaced.
		if (! command.equals (panel.currentCommand)) {
			panel.commandList.replace (panel.currentCommand, command);
		}
		panel.refreshButtons();
	}
}
