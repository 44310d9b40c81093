/*
 * The outcome of Get Comm Event Log (function 12): the status word, the event count and the bus
 * message count as int16 values, the event bytes (most recent first) as int8 values, and the
 * exception, or null when the request succeeded. As an expected result, empty values match any
 * value received.
 */
package app.modbus;

import java.util.Arrays;

import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public final class CommEventLogResult implements CommandResult {

	private final Command command;
	final Value status;
	final Value eventCount;
	final Value messageCount;
	final Value[] events;
	final ModbusException exception;

	/**
	 * @param command the command this is a result of.
	 * @param status the status word.
	 * @param eventCount the event count.
	 * @param messageCount the bus message count.
	 * @param events the event bytes, most recent first.
	 * @param exception the exception, or null for none.
	 */
	CommEventLogResult(final Command command, final Value status,
			final Value eventCount, final Value messageCount,
			final Value[] events, final ModbusException exception) {
		this.command = command;
		this.status = status;
		this.eventCount = eventCount;
		this.messageCount = messageCount;
		this.events = events;
		this.exception = exception;
	}

	public final Value getStatus() {
		return status;
	}

	public final Value getEventCount() {
		return eventCount;
	}

	public final Value getMessageCount() {
		return messageCount;
	}

	public final Value[] getEvents() {
		return events.clone();
	}

	@Override
	public final ModbusException getException() {
		return exception;
	}

	/**
	 * An expected exception matches only the same exception. Otherwise the request must have
	 * succeeded with values compatible with the expected ones.
	 */
	@Override
	public final boolean matches(final CommandResult compare) {
		final CommEventLogResult other = (CommEventLogResult) compare;
		if (exception != null) {
			return exception.matches(other.exception);
		} else if (other.exception != null) {
			return false;
		}
		return status.isCompatibleWith(other.status)
				&& eventCount.isCompatibleWith(other.eventCount)
				&& messageCount.isCompatibleWith(other.messageCount)
				&& NumberUtil.sameValues(events, other.events);
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final CommEventLogResult other = (CommEventLogResult) obj;
		// When either holds an exception, only the exceptions decide.
		if (exception != null || other.exception != null) {
			return exception != null && exception.equals(other.exception);
		}
		return status.equals(other.status) && eventCount.equals(other.eventCount)
				&& messageCount.equals(other.messageCount) && Arrays.equals(events, other.events);
	}

	@Override
	public final int hashCode() {
		return exception != null ? exception.hashCode() : Arrays.hashCode(events);
	}
}
