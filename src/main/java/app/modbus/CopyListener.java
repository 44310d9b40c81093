/*
 * The Copy button of the command edit view: adds to the command list a copy of the command shown,
 * named "Copy of" its name (numbered when that name is taken), and selects the copy.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener {
	private final CommandEditPanel panel;

	CopyListener (CommandEditPanel panel, AppFrame owner, AppContext context) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		String name = "Copy of " + panel.currentCommand;
		for (int i = 2; panel.commandList.getByName (name) != null; i++) {
			name = "Copy " + i + " of " + panel.currentCommand;
		}
		// Copy is offered only while the fields hold the command as saved.
		Command copy = panel.currentPanel.createCommand (
			name,
			panel.tester ? panel.expectedOutcome.getException() : null);
		panel.commandList.add (copy);
		panel.commandList.getSelection().setValue (copy);
	}
}
