/*
 * A Modbus function 17 (Report Slave ID) command. A name and slave id identify it, and an optional
 * saved expected result comes from the four-argument constructor. execute sends a request with an
 * empty payload and reads a count byte followed by data. Settings decide whether the count is
 * ignored, checked, or taken as given. The outcome, data or ModbusException, is kept as the
 * execution result. getInitialResult and getExecutionResult hand the expected result and the last
 * execution result to the editor for comparison.
 */
package app.modbus;

import java.io.IOException;

import xml.XmlWriter;
import protocol.ModbusLink;
import protocol.ModbusException;
import protocol.Request;
import protocol.Response;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public class SlaveIdCommand
	implements Command {
	private final String name;
	private final int slaveId;
	/**
	 * Result of the last execute, or null before the first run. It changes with every run.
	 */
	private SlaveIdResponse response;
	/**
	 * Expected result saved with the command. It is null when the two-argument constructor was
	 * used.
	 */
	private final SlaveIdResponse data;

	public SlaveIdCommand (String name,	
	                int slaveId,
	                ModbusException exception,
	                Value[] response) {
		this.name = name;
		this.slaveId = slaveId;
		this.data = new SlaveIdResponse (
			this,
			response,
			exception);
		this.response = null;
	}

	public SlaveIdCommand (String name,	
	                int slaveId) {
		this.name = name;
		this.slaveId = slaveId;
		this.data = null;
		this.response = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final SlaveIdResponse getResponse() {
		return response;
	}

	public final SlaveIdResponse getData() {
		return data;
	}

	@Override
	public boolean equals (Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		SlaveIdCommand otherCommand = (SlaveIdCommand) other;
		if (!otherCommand.name.equals (name)) {
			return false;
		}
		if (otherCommand.slaveId != slaveId) {
			return false;
		}
		if (data == null) {
			if (otherCommand.data == null) {
				return true;
			} else {
				return false;
			}
		}
		return data.equals (otherCommand.data);
	}

	@Override
	public int hashCode() {
		// Uses only name and slave id, which equals also compares, so equal commands hash alike.
		// For example, name "a" (hash 97) and id 3 give (87 + 97) * 29 + 3 = 5339.
		int result = 87;
		result += name.hashCode();
		result *= 29;
		result += slaveId;
		return result;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "17 Report Slave ID";
	}

	@Override
	public final String getKey() {
		return "cmd_17";
	}

	@Override
	public final void execute (ModbusLink session, 
	                           CommandContext slave) {
		try {
			Request request = new Request (
				slaveId,
				17,
				session.transactionId(),
				new byte[0]);
			Response result = session.send (request);
			// At least the count byte must be present before it is read.
			result.checkMinLength (1);
			int len = result.getByte (0);
			SlaveSettings settings = slave.getSettings();
			// Ignoring the count takes every byte after the count byte. For example, 6 data bytes
			// give len 5.
			if ((Boolean) settings.getIgnoreByteCount().getValue()) {
				len = result.getDataLength() - 1;
			} else if ((Boolean) settings.getCheckByteCount().getValue()) {
				// When checking is on, the response must hold exactly the count byte plus the
				// counted bytes.
				result.checkLength (len + 1);
			}
			byte[] resultData = result.getBytes (1, len);
			response = new SlaveIdResponse (this,
			                        NumberUtil.fromBytes (resultData),
			                        null);
		} catch (ModbusException e) {
			// A Modbus failure is still recorded as a result, with no values and the exception, so
			// the outcome can be compared with the expected one.
			response = new SlaveIdResponse (
				this,
				new Value [0],
				e);
		}
	}

	@Override
	public final void writeTo (XmlWriter writer)
		throws IOException {
		writer.writeString ("name", name);
		writer.writeInt ("slaveid", slaveId);
		// The result element is written only when an expected result exists, and the exception
		// only when that result holds one.
		if (data != null) {
			writer.startElement ("result");
			writer.writeValues ("data", data.data, 16);
			if (data.exception != null) {
				ExceptionResponse.writeException (writer, data.exception);
			}
			writer.endElement ("result");
		}
	}

	@Override
	public final CommandResult getInitialResult() {
		return data;
	}

	@Override
	public final CommandResult getExecutionResult() {
		return response;
	}
}
// vim:sw=3:ts=3
