/*
 * Builds a Modbus function 15 request that writes a run of coil values to one slave, and keeps an
 * ExceptionResponse as its outcome. initialResult holds the recorded outcome, or null for a new
 * command. executionResult is set only by execute, which wraps the data in a CoilRequest and
 * passes it to a ModbusClient configured from the context parameters. writeTo emits name, slave,
 * address and data, plus a result element only when one was recorded.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Value;
import xml.XmlWriter;

public final class WriteMultipleCoilsCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int address;
	/**
	 * Copied at construction and again in getData, so outside code never holds this array. The
	 * Value elements are still shared.
	 */
	private final Value[] data;
	private final ExceptionResponse initialResult;
	/**
	 * Null until execute runs; afterwards it holds NONE or the wrapped failure from the latest
	 * run.
	 */
	private ExceptionResponse executionResult;
	
	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the coils to write.
	 * @param data the data to write.
	 * @param exception the initial exception part of the result.
	 */
	WriteMultipleCoilsCommand(final String name, 
							  final int slaveId, 
							  final int address, 
							  final Value[] data,
							  final ModbusException exception) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.data = data.clone();
		initialResult = ExceptionResponse.of(exception);
		executionResult =null;
	}
	
	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the coils to write.
	 * @param data the data to write.
	 */
	WriteMultipleCoilsCommand(final String name, 
							  final int slaveId, 
							  final int address, 
							  final Value[] data) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.data = data.clone();
		initialResult = null;
		executionResult =null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final Value[] getData() {
		return data.clone();
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final WriteMultipleCoilsCommand other = 
				(WriteMultipleCoilsCommand) obj;

			// Both names must be non-null, since equals is called on other.name.
			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			if (!Arrays.equals(other.data, data)) return false;
			// A recorded result decides the outcome directly as the final check. Without one, the
			// other command must also lack one.
			if (initialResult == null) {
				if (other.initialResult != null) {
					return false; // SUPPRESS CHECKSTYLE
				}
			} else {
				return initialResult.equals(other.initialResult);
			}
			
			return true;
		} else {
			return false; // SUPPRESS CHECKSTYLE
		}
	}

	@Override
	public final int hashCode() {
		// Leaves out initialResult and executionResult, so commands that differ only in outcome
		// still hash alike, which equals permits.
		int hash = 87;
		
		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + address;
		hash = hash * 29 + Arrays.hashCode(data);
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "15 Write Multiple Coils";
	}
	
	@Override
	public final String getKey() {
		return "cmd_15";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) 
		throws IOException {
		try {
			// Unlike the register commands, no base connection is involved; the request is built
			// only from address and data.
			final CoilRequest dataSource = new CoilRequest(address, data);
			final CommandParams params = context.getParams();
			// Each parameter is unboxed by cast, so a parameter holding a null or another type
			// throws before any request is sent.
			final int startReg = (Integer) params.getStartRegister().getValue();
			final boolean decFrame = (Boolean) params.getDecodeFrame().getValue();
			final boolean checkConn = (Boolean) params.getCheckConnection().getValue();
			final boolean prevTrans = (Boolean) params.getPreviousTransaction().getValue();
			final ModbusClient conn = new ModbusClient(dataSource, 
					                                               link, 
					                                               slaveId,
					                                               startReg, 
					                                               decFrame, 
					                                               checkConn, 
					                                               prevTrans);
			// The coil count is the number of Value entries in data.
			conn.writeCoils(address, data.length);
			executionResult = ExceptionResponse.NONE;
		}
		catch (final ModbusException e) {
			// ModbusException becomes the stored result instead of propagating.
			executionResult = ExceptionResponse.of(e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeInt("address", address);
		// Written without a radix argument, unlike the register commands' hex "xdata".
		writer.writeValues("data", data);
		if (initialResult != null) {
			writer.writeObject("result", initialResult);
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
