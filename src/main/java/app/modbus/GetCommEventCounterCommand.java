/*
 * Sends Modbus function 11 with an empty body and decodes the 4-byte reply into two 16-bit values,
 * a status and an event count, held in a CommEventCounterResult. A recorded command builds
 * initialResult from the recorded status, count and exception; a new command has none. On a
 * ModbusException, both values become int16.errorValue and the exception is kept in the result.
 * writeTo writes the recorded status and count in base 10, followed by the exception when one
 * exists.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.Request;
import protocol.Response;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class GetCommEventCounterCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final CommEventCounterResult initialResult;
	/**
	 * Null until execute runs. Every run replaces it, on both success and failure.
	 */
	private CommEventCounterResult executionResult;
	
	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param exception the exception from the recording.
	 */
	public GetCommEventCounterCommand(final String name, 
							   final int slaveId, 
							   final ModbusException exception,
							   final Value status,
							   final Value count) {
		this.name = name;
		this.slaveId = slaveId;
		// Even a recording with no exception gets a non-null initialResult here. The exception
		// field inside it may be null.
		initialResult = new CommEventCounterResult(this, status, count, exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 */
	public GetCommEventCounterCommand(final String name, 
							   final int slaveId) {
		this.name = name;
		this.slaveId = slaveId;
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final CommEventCounterResult getExecutionStatus() {
		return executionResult;
	}

	public final CommEventCounterResult getInitialStatus() {
		return initialResult;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final GetCommEventCounterCommand other = 
				    (GetCommEventCounterCommand) obj;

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
		// Only name and slaveId feed the hash, which stays consistent with equals because the
		// recorded result only narrows equality.
		hash = hash * 29 + slaveId;
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "11 Get Comm Event Counter";
	}

	@Override
	public final String getKey() {
		return "cmd_11";
	}
	
	@Override
	public final void execute(final ModbusLink link, final CommandContext context)  {
		try {
			// Function code 11 with an empty data array. The transaction id is fetched fresh from
			// the link on each execute.
			final Request message = new Request(slaveId, 11, link.transactionId(), new byte[0]);
			final Response response = link.send(message);
			final CommandParams params = context.getParams();
			// This flag is read from the check-connection parameter and chooses between the strict
			// and lenient length check.
			final boolean prevTrans = (Boolean) params.getCheckConnection().getValue();
			if (prevTrans) {
				// Strict mode needs exactly 4 data bytes. Lenient mode needs at least 4 and
				// ignores anything extra.
				response.checkLength(4);
			} else {
				response.checkMinLength(4);
			}
			// "Swap event counter bytes" reads both words low byte first.
			if ((Boolean) context.getSettings().getByteOrderSetting().getValue()) {
				response.setSwapped(4);
			}
			// Status is the word at bytes 0-1 and the count is the word at bytes 2-3. For example,
			// a reply of 00 00 00 05 yields status 0 and count 5.
			executionResult = new CommEventCounterResult(this,
					                                             ValueType.int16.fromInt(response.getWord(0)), 
					                                             ValueType.int16.fromInt(response.getWord(2)),
					                                             null);
		}
		catch (final ModbusException e) {
			// A failure still yields a full result, with both values set to the int16 error value,
			// so callers never see a null status or count after execute.
			executionResult = new CommEventCounterResult(this, 
                                                                 ValueType.int16.errorValue,
                                                                 ValueType.int16.errorValue,
                                                                 e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		if (initialResult != null) {
			writer.startElement("result");
			// Status and count use a fixed base of 10, since this command carries no radix.
			writer.writeValue("status", initialResult.status, 10);
			writer.writeValue("count", initialResult.count, 10);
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
