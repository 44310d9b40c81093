/*
 * The expected outcome of a command in the command edit view: a normal response, an exception
 * response with one of the codes 1 to 11, no valid response (time-out, CRC error, closed
 * connection) or a response of wrong content. Its value is the ModbusException expected, or null
 * for a normal response.
 */
package app.modbus;

import event.Listener;
import gui.ChoiceField;
import protocol.ModbusException;

final class ExpectedOutcomeField extends ChoiceField {
	private static final ModbusException[] EXCEPTIONS = new ModbusException[14];
	private static final String[] TEXTS = new String[14];

	static {
		TEXTS[0] = "Normal response";
		for (int code = 1; code <= 11; code++) {
			EXCEPTIONS[code] = new ModbusException (code, true);
			TEXTS[code] = EXCEPTIONS[code].getMessage();
		}
		EXCEPTIONS[12] = new ModbusException (11, false);
		TEXTS[12] = "No valid response";
		EXCEPTIONS[13] = new ModbusException (0, false);
		TEXTS[13] = "Response of wrong content";
	}

	ExpectedOutcomeField (String label) {
		super (label, EXCEPTIONS, TEXTS);
		setToolTip ("Outcome the slave should give");
	}

	final ModbusException getException() {
		return (ModbusException) getValue();
	}

	final void setException (ModbusException exception) {
		setValue (exception);
	}

	final void addChangeListener (Listener listener) {
		addListener (listener);
	}
}
