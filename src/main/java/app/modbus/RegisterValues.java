/*
 * The outcome of a register read (functions 3 and 4): the values read, in the command's type, and
 * the exception, or null when the read succeeded. As an expected result, empty values match any
 * value read.
 */
package app.modbus;

import java.util.Arrays;

import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public final class RegisterValues implements CommandResult {

	private final Command command;
	/**
	 * The array given, not a copy: a read stores into it as it goes.
	 */
	final Value[] values;
	final ModbusException exception;

	/**
	 * @param command the command this is a result of.
	 * @param values the values.
	 * @param exception the exception, or null for none.
	 */
	RegisterValues(final Command command, final Value[] values,
			final ModbusException exception) {
		this.command = command;
		this.values = values;
		this.exception = exception;
	}

	public final Value[] getValues() {
		return values.clone();
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the read must have
	 * succeeded with values compatible with the expected ones.
	 */
	@Override
	public final boolean matches(final CommandResult compare) {
		final RegisterValues other = (RegisterValues) compare;
		if (exception != null) {
			return exception.matches(other.exception);
		} else if (other.exception != null) {
			return false;
		}
		return NumberUtil.sameValues(values, other.values);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final RegisterValues other = (RegisterValues) obj;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || other.exception != null) {
			return exception != null && exception.equals(other.exception);
		}
		return Arrays.equals(values, other.values);
	}

	@Override
	public final int hashCode() {
		return exception != null ? exception.hashCode() : Arrays.hashCode(values);
	}
}
