/*
 * The Reset button of the command edit view: shows the command as saved again.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private final CommandEditPanel panel;

	ResetListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		panel.resetFields();
	}
}
