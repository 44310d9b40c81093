/*
 * Sends Modbus function 8 with a body of two words, the sub-function and one data word. It keeps
 * the word echoed at bytes 2-3 of the reply as a 16-bit value in a DiagnosticsResult. A recorded
 * command carries the recorded data and exception in initialResult; execute fills executionResult.
 * With the check-connection flag set, the reply must be exactly 4 bytes, and its first word must
 * match the sent sub-function. writeTo writes the send and received data in the command's radix.
 */
package app.modbus;

import java.io.IOException;

import protocol.MessageBuilder;
import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.ProtocolErrors;
import protocol.Request;
import protocol.Response;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class DiagnosticsCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int subFunction;
	private final int radix;
	/**
	 * Sent as a single word after the sub-function.
	 */
	private final int sendData;
	private final DiagnosticsResult initialResult;
	private DiagnosticsResult executionResult;
	
	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param subFunction the sub-function to use in the diagnostic command.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param sendData the additional data to be sent to the slave.
	 * @param exception the initial exception part of the result.
	 */
	DiagnosticsCommand(final String name, 
			           final int slaveId, 
					   final int subFunction,
					   final int radix,
					   final int sendData, 
					   final ModbusException exception,
					   final Value data) {
		this.name = name;
		this.slaveId = slaveId;
		this.subFunction = subFunction;
		this.radix = radix;
		this.sendData = sendData;
		// The recorded received data and optional exception are bundled into one result.
		initialResult = new DiagnosticsResult(this, data, exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param subFunction the sub-function to use in the diagnostic command.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param sendData the additional data to be sent to the slave.
	 */
	DiagnosticsCommand(final String name, 
					   final int slaveId, 
					   final int subFunction,
					   final int radix,
					   final int sendData) {
		this.name = name;
		this.slaveId = slaveId;
		this.subFunction = subFunction;
		this.radix = radix;
		this.sendData = sendData;
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getSubFunction() {
		return subFunction;
	}

	public final int getRadix() {
		return radix;
	}

	public final int getSendData() {
		return sendData;
	}

	public final DiagnosticsResult getExecutionResponse() {
		return executionResult;
	}
	
	public final DiagnosticsResult getInitialResponse() {
		return initialResult;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final DiagnosticsCommand other = (DiagnosticsCommand) obj;

			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.subFunction != subFunction) return false;
			if (other.radix != radix) return false;
			if (other.sendData != sendData) return false;
			if (initialResult == null) {
				// When initialResult is set, its comparison is the last check and is returned
				// directly. When it is null, the other command must also be null there.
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
		hash = hash * 29 + subFunction;
		hash = hash * 29 + radix;
		// The recorded result is not hashed, which is still consistent because equals only adds
		// that condition.
		hash = hash * 29 + sendData;
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "8 Diagnostics";
	}
	
	@Override
	public final String getKey() {
		return "cmd_8";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			// The request body is the sub-function word followed by the data word. For example,
			// sub-function 0 with sendData 4660 gives the words 0 and 4660.
			final MessageBuilder out = new MessageBuilder();
			out.addWord(subFunction);
			out.addWord(sendData);
			final Request message = new Request(slaveId, 8, link.transactionId(), out.toByteArray());
			final Response response = link.send(message);
			final CommandParams params = context.getParams();
			// Read from the check-connection parameter. When true, both the exact length and the
			// echoed sub-function are checked.
			final boolean prevTrans = (Boolean) params.getCheckConnection().getValue();
			if (prevTrans) {
				response.checkLength(4);
				final int actualSubFunction = response.getWord(0);
				// A mismatch is reported under code C101. For example, sending 0 and receiving 1
				// reports "Wrong subfunction in response: 1 instead of 0".
				if (actualSubFunction != subFunction) {
					ProtocolErrors.report("C101", "Wrong subfunction in response: " 
							  		 + actualSubFunction + " instead of " 
							  		 + subFunction);
				}
			} else {
				// The lenient path checks only that at least 4 bytes arrived and never compares
				// the sub-function.
				response.checkMinLength(4);
			}
			// The word at bytes 2-3 is taken in both modes, so it is read only after one of the
			// length checks has passed.
			final int value = response.getWord(2);
			executionResult = new DiagnosticsResult(this, ValueType.int16.fromInt(value), null);
		}
		catch (final ModbusException e) {
			// On failure, the data is the int16 error value and the exception is kept.
			executionResult = new DiagnosticsResult(this, ValueType.int16.errorValue, e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeInt("subfunction", subFunction);
		writer.writeString("radix", Radix.toName(radix));
		// sendData and received data use the command's radix, while subfunction and slaveid are
		// written plainly.
		writer.writeInt("senddata", sendData, radix);
		if (initialResult != null) {
			writer.startElement("result");
			writer.writeValue("rcvddata", initialResult.data, radix);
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
