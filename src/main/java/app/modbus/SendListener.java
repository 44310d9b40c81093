/*
 * The Test button of the command edit view: sends the command shown, as saved, to the slave.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendListener implements ActionListener {
	private final CommandEditPanel panel;

	SendListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		panel.sendCommand (panel.currentCommand);
	}
}
