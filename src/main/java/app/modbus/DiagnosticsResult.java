/*
 * The outcome of Diagnostics (function 8): the data word received, as an int16 value, and the
 * exception, or null when the request succeeded. As an expected result, empty data matches any
 * data received.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class DiagnosticsResult implements CommandResult {

	private final Command command;
	final Value data;
	final ModbusException exception;

	/**
	 * @param command the command this is a result of.
	 * @param data the data received.
	 * @param exception the exception, or null for none.
	 */
	DiagnosticsResult(final Command command, final Value data,
			final ModbusException exception) {
		this.command = command;
		this.data = data;
		this.exception = exception;
	}

	public final Value getData() {
		return data;
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the request must have
	 * succeeded with data compatible with the expected data.
	 */
	@Override
	public final boolean matches(final CommandResult compare) {
		final DiagnosticsResult other = (DiagnosticsResult) compare;
		if (exception != null) {
			return exception.matches(other.exception);
		} else if (other.exception != null) {
			return false;
		}
		return data.isCompatibleWith(other.data);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final DiagnosticsResult other = (DiagnosticsResult) obj;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || other.exception != null) {
			return exception != null && exception.equals(other.exception);
		}
		return data.equals(other.data);
	}

	@Override
	public final int hashCode() {
		return exception != null ? exception.hashCode() : data.hashCode();
	}
}
