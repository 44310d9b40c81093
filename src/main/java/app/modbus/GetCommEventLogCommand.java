/*
 * Sends Modbus function 12 with an empty body and decodes the reply: a byte count, then the status
 * word, the event count and the bus message count, then the event bytes, most recent first. They
 * are held in a CommEventLogResult as int16 values and int8 event bytes. A recorded command builds
 * initialResult from the recorded values and exception; a new command has none. On a
 * ModbusException the words become int16.errorValue, the events none, and the exception is kept.
 * With the check-connection flag set, the reply must be exactly as long as its byte count says.
 * writeTo writes the recorded words in base 10 and the events in base 16.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.ProtocolErrors;
import protocol.Request;
import protocol.Response;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class GetCommEventLogCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final CommEventLogResult initialResult;
	/**
	 * Null until execute runs. Every run replaces it, on both success and failure.
	 */
	private CommEventLogResult executionResult;

	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param exception the exception from the recording.
	 * @param status the recorded status word.
	 * @param eventCount the recorded event count.
	 * @param messageCount the recorded bus message count.
	 * @param events the recorded event bytes, most recent first.
	 */
	GetCommEventLogCommand(final String name,
						   final int slaveId,
						   final ModbusException exception,
						   final Value status,
						   final Value eventCount,
						   final Value messageCount,
						   final Value[] events) {
		this.name = name;
		this.slaveId = slaveId;
		initialResult = new CommEventLogResult(this, status, eventCount, messageCount,
				events.clone(), exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 */
	GetCommEventLogCommand(final String name,
						   final int slaveId) {
		this.name = name;
		this.slaveId = slaveId;
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final GetCommEventLogCommand other = (GetCommEventLogCommand) obj;

			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (initialResult == null) {
				if (other.initialResult != null) return false;
			} else return initialResult.equals(other.initialResult);

			return true;
		} else {
			return false; // SUPPRESS CHECKSTYLE
		}
	}

	@Override
	public final int hashCode() {
		int hash = 87;

		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;

		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "12 Get Comm Event Log";
	}

	@Override
	public final String getKey() {
		return "cmd_12";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			final Request message = new Request(slaveId, 12, link.transactionId(), new byte[0]);
			final Response response = link.send(message);
			final CommandParams params = context.getParams();
			final boolean strict = (Boolean) params.getCheckConnection().getValue();
			// Byte count, three words and the events.
			response.checkMinLength(7);
			final int byteCount = response.getByte(0);
			if (byteCount < 6) {
				ProtocolErrors.report("C102", "Wrong byte count in response: " + byteCount
						+ " instead of at least 6");
			}
			if (strict) {
				response.checkLength(1 + byteCount);
			}
			final byte[] events = response.getBytes(7, byteCount - 6);
			executionResult = new CommEventLogResult(this,
					ValueType.int16.fromInt(response.getWord(1)),
					ValueType.int16.fromInt(response.getWord(3)),
					ValueType.int16.fromInt(response.getWord(5)),
					NumberUtil.fromBytes(events),
					null);
		}
		catch (final ModbusException e) {
			executionResult = new CommEventLogResult(this,
					ValueType.int16.errorValue,
					ValueType.int16.errorValue,
					ValueType.int16.errorValue,
					new Value[0],
					e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		if (initialResult != null) {
			writer.startElement("result");
			writer.writeValue("status", initialResult.status, 10);
			writer.writeValue("eventcount", initialResult.eventCount, 10);
			writer.writeValue("messagecount", initialResult.messageCount, 10);
			writer.writeValues("events", initialResult.events, 16);
			if (initialResult.exception != null) {
				ExceptionResponse.writeException(writer, initialResult.exception);
			}
			writer.endElement("result");
		}
	}

	@Override
	public final CommandResult getInitialResult() {
		return initialResult;
	}

	@Override
	public final CommandResult getExecutionResult() {
		return executionResult;
	}

}
