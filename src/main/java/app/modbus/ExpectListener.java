/*
 * The "Expect actual" button of the command edit view: the actual outcome and values become the
 * expected ones in the fields, to be applied to the command.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import protocol.ModbusException;

final class ExpectListener implements ActionListener {
	private final CommandEditPanel panel;

	ExpectListener (CommandEditPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		ModbusException actual = panel.actualOutcome.getException();
		panel.expectedOutcome.setException (
			actual == ModbusException.NO_EXCEPTION ? null : actual);
		panel.currentPanel.copyActualToExpected();
		panel.updateButtons (true, panel.nameField.getValue());
	}
}
