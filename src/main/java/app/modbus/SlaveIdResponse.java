/*
 * The result class of Report Slave ID (function 17).
 */
package app.modbus;

import java.util.Arrays;

import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

/**
 * The outcome of Report Slave ID (function 17): the data bytes after the byte count, as int8
 * values, and the exception, or null when the request succeeded. As an expected result, empty
 * values match any byte received.
 */
public class SlaveIdResponse
	implements CommandResult {
	private final Command command;
	final Value[] data;
	final ModbusException exception;

	SlaveIdResponse (Command command,
	                 Value[] data,
	                 ModbusException exception) {
		this.command = command;
		this.data = data;
		this.exception = exception;
	}

	public final Value[] getData() {
		return data.clone();
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the request must have
	 * succeeded with bytes compatible with the expected ones.
	 */
	@Override
	public final boolean matches (CommandResult compare) {
		SlaveIdResponse other = (SlaveIdResponse) compare;
		if (exception != null) {
			return exception.matches (other.exception);
		}
		if (other.exception != null) {
			return false;
		}
		return NumberUtil.sameValues (data, other.data);
	}

	@Override
	public boolean equals (Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		SlaveIdResponse otherResponse = (SlaveIdResponse) other;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || otherResponse.exception != null) {
			return exception != null && exception.equals (otherResponse.exception);
		}
		return Arrays.equals (data, otherResponse.data);
	}

	@Override
	public int hashCode() {
		return exception != null ? exception.hashCode() : Arrays.hashCode (data);
	}
}
// vim:sw=3:ts=3
