/*
 * The outcome of Read Exception Status (function 7): the status byte read, as an int16 value, and
 * the exception, or null when the read succeeded. As an expected result, an empty status matches
 * any status read.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class ExceptionStatusResult implements CommandResult {

	private final Command command;
	final Value status;
	final ModbusException exception;

	/**
	 * @param command the command this is a result of.
	 * @param status the status.
	 * @param exception the exception, or null for none.
	 */
	ExceptionStatusResult(final Command command, final Value status,
			final ModbusException exception) {
		this.command = command;
		this.status = status;
		this.exception = exception;
	}

	public final Value getStatus() {
		return status;
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the read must have
	 * succeeded with a status compatible with the expected one.
	 */
	@Override
	public final boolean matches(final CommandResult compare) {
		final ExceptionStatusResult other = (ExceptionStatusResult) compare;
		if (exception != null) {
			return exception.matches(other.exception);
		} else if (other.exception != null) {
			return false;
		}
		return status.isCompatibleWith(other.status);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final ExceptionStatusResult other = (ExceptionStatusResult) obj;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || other.exception != null) {
			return exception != null && exception.equals(other.exception);
		}
		return status.equals(other.status);
	}

	@Override
	public final int hashCode() {
		return exception != null ? exception.hashCode() : status.hashCode();
	}
}
