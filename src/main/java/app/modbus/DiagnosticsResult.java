/*
 * The outcome of Diagnostics (function 8): the data word received, as an int16 value, and the
 * exception, or null when the request succeeded. As an expected result, empty data matches any
 * data received.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class DiagnosticsResult extends SingleValueResult {

	final Value data;

	/**
	 * @param command the command this is a result of.
	 * @param data the data received.
	 * @param exception the exception, or null for none.
	 */
	DiagnosticsResult(final Command command, final Value data,
			final ModbusException exception) {
		super(command, exception);
		this.data = data;
	}

	public final Value getData() {
		return data;
	}

	@Override
	final Value value() {
		return data;
	}
}
