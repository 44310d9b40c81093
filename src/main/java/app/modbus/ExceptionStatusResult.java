/*
 * The outcome of Read Exception Status (function 7): the status byte read, as an int16 value, and
 * the exception, or null when the read succeeded. As an expected result, an empty status matches
 * any status read.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class ExceptionStatusResult extends SingleValueResult {

	final Value status;

	/**
	 * @param command the command this is a result of.
	 * @param status the status.
	 * @param exception the exception, or null for none.
	 */
	ExceptionStatusResult(final Command command, final Value status,
			final ModbusException exception) {
		super(command, exception);
		this.status = status;
	}

	public final Value getStatus() {
		return status;
	}

	@Override
	final Value value() {
		return status;
	}
}
