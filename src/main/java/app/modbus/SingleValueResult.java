/*
 * The outcome of a function whose response carries one value (Diagnostics, Read Exception Status):
 * the value received, as an int16 value, and the exception, or null when the request succeeded. As
 * an expected result, an empty value matches any value received.
 */
package app.modbus;

import protocol.ModbusException;
import uk.co.norrotec.util.Value;

abstract class SingleValueResult implements CommandResult {

	private final Command command;
	final ModbusException exception;

	/**
	 * @param command the command this is a result of.
	 * @param exception the exception, or null for none.
	 */
	SingleValueResult(final Command command, final ModbusException exception) {
		this.command = command;
		this.exception = exception;
	}

	/** The value received. */
	abstract Value value();

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the request must have
	 * succeeded with a value compatible with the expected one. The other result must be of the
	 * same class.
	 */
	@Override
	public final boolean matches(final CommandResult compare) {
		final SingleValueResult other = getClass().cast(compare);
		if (exception != null) {
			return exception.matches(other.exception);
		} else if (other.exception != null) {
			return false;
		}
		return value().isCompatibleWith(other.value());
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final SingleValueResult other = (SingleValueResult) obj;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || other.exception != null) {
			return exception != null && exception.equals(other.exception);
		}
		return value().equals(other.value());
	}

	@Override
	public final int hashCode() {
		return exception != null ? exception.hashCode() : value().hashCode();
	}
}
