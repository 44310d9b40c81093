/*
 * Sends Modbus function 7 with an empty body and reads a one-byte status from the reply, holding
 * it as a 16-bit value in an ExceptionStatusResult. A recorded command builds initialStatus from
 * the recorded status and exception; a new command has none. execute sets executionStatus on
 * success or on a ModbusException, using int16.errorValue in the failure case. writeTo writes the
 * recorded status in the command's radix, plus the exception when present.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.Request;
import protocol.Response;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class ReadExceptionStatusCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int radix;
	private final ExceptionStatusResult initialStatus;
	/**
	 * Null until execute runs, then replaced on every run.
	 */
	private ExceptionStatusResult executionStatus;
	
	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param exception the exception from the recording.
	 */
	ReadExceptionStatusCommand(final String name, 
							   final int slaveId, 
							   final int radix, 
							   final ModbusException exception, 
							   final Value status) {
		this.name = name;
		this.slaveId = slaveId;
		this.radix = radix;
		// Built even when the recorded exception is null, so a recorded command always has a
		// status result.
		initialStatus = new ExceptionStatusResult(this, status, exception);
		executionStatus = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 */
	ReadExceptionStatusCommand(final String name, 
							   final int slaveId, 
							   final int radix) {
		this.name = name;
		this.slaveId = slaveId;
		this.radix = radix;
		initialStatus = null;
		executionStatus = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getRadix() {
		return radix;
	}

	public final ExceptionStatusResult getExecutionStatus() {
		return executionStatus;
	}

	public final ExceptionStatusResult getInitialStatus() {
		return initialStatus;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final ReadExceptionStatusCommand other = 
				    (ReadExceptionStatusCommand) obj;

			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.radix != radix) return false;
			// A recorded status is compared last and decides equality directly. Without one, the
			// other command must have none too.
			if (initialStatus == null) {
				if (other.initialStatus != null) return false;
			} else return initialStatus.equals(other.initialStatus);
			
			return true;
		} else {
			return false; // SUPPRESS CHECKSTYLE
		}
	}

	@Override
	public final int hashCode() {
		// The recorded status is not hashed, which fits equals because it only narrows equality.
		int hash = 87;
		
		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + radix;
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "7 Read Exception Status";
	}
	
	@Override
	public final String getKey() {
		return "cmd_7";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			// Function code 7 with no data bytes. A new transaction id is taken from the link on
			// each run.
			final Request message = new Request(slaveId, 7, link.transactionId(), new byte[0]);
			final Response response = link.send(message);
			final CommandParams params = context.getParams();
			// This flag comes from the check-connection parameter and selects between exact and
			// minimum length.
			final boolean prevTrans = (Boolean) params.getCheckConnection().getValue();
			if (prevTrans) {
				// Strict mode needs exactly one data byte. Lenient mode needs at least one and
				// ignores the rest.
				response.checkLength(1);
			} else {
				response.checkMinLength(1);
			}
			// The status is the first reply byte. For example, a reply byte of 5 gives a status
			// value of 5.
			final int status = response.getByte(0);
			executionStatus = new ExceptionStatusResult(this, ValueType.int16.fromInt(status), null);
		}
		catch (final ModbusException e) {
			// A failure still yields a result, holding the int16 error value and the exception.
			executionStatus = new ExceptionStatusResult(this, ValueType.int16.errorValue, e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeString("radix", Radix.toName(radix));
		if (initialStatus != null) {
			writer.startElement("result");
			// The status is written in the command's radix, unlike the fixed base 10 in the comm
			// event counter command.
			writer.writeValue("status", initialStatus.status, radix);
			if (initialStatus.exception != null) {
				ExceptionResponse.writeException(writer, initialStatus.exception);
			}
			writer.endElement("result");
		}
	}

	@Override
	public final CommandResult getInitialResult() {
		return initialStatus;
	}
	
	@Override
	public final CommandResult getExecutionResult() {
		return executionStatus;
	}
	
}
