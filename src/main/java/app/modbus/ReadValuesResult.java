/*
 * The outcome of a command that reads holding registers (GroupsCommand, ReadCommand): the values
 * read, in order, and the exception received, if any. matches is called on the expected outcome
 * with the actual one: an expected exception must match the actual one; otherwise there must be no
 * exception and the values must be compatible, an empty expected value matching anything.
 */
package app.modbus;

import java.util.Arrays;

import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public final class ReadValuesResult implements CommandResult {

	final Value[] values;
	final ModbusException exception;

	ReadValuesResult(final Value[] values, final ModbusException exception) {
		this.values = values.clone();
		this.exception = exception;
	}

	public final Value[] getValues() {
		return values.clone();
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	@Override
	public final boolean matches(final CommandResult compare) {
		final ReadValuesResult actual = (ReadValuesResult) compare;
		if (exception != null) {
			return exception.matches(actual.exception);
		}
		if (actual.exception != null) {
			return false;
		}
		return NumberUtil.sameValues(values, actual.values);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final ReadValuesResult other = (ReadValuesResult) obj;
		if (other.exception == null ? exception != null : !other.exception.equals(exception)) {
			return false;
		}
		return Arrays.equals(other.values, values);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(values);
	}
}
