/*
 * The actual outcome of a command in the command edit view, read-only: the exception of the last
 * response, NO_EXCEPTION for a normal response, or nothing when the command has not been sent.
 * It is highlighted when it differs from the expected outcome.
 */
package app.modbus;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JTextField;

import gui.Gui;
import protocol.ModbusException;

final class ActualOutcomeField extends gui.ValueField {
	private final JTextField field = new JTextField();
	private ModbusException exception;

	ActualOutcomeField (String label, Frame owner) {
		super (null, label);
		field.setEditable (false);
		setToolTip ("Outcome of the last test");
	}

	final ModbusException getException() {
		return exception;
	}

	final void setException (ModbusException exception) {
		showException (exception, false);
	}

	final void showException (ModbusException exception, boolean highlight) {
		this.exception = exception;
		field.setText (exception == null ? "" :
			exception == ModbusException.NO_EXCEPTION ? "Normal response" : exception.getMessage());
		field.setBackground (highlight ? Gui.ERROR_COLOR : Gui.INACTIVE_COLOR);
	}

	@Override
	public final JComponent getField() {
		return field;
	}

	@Override
	public final Object getValue() {
		return exception;
	}

	@Override
	public final void setValue (Object value) {
		setException ((ModbusException) value);
	}
}
