/*
 * Builds a Modbus function 5 request that sets one coil of a slave on or off, and keeps an
 * ExceptionResponse as its outcome. A recorded command carries the recorded outcome in
 * initialResult; a new command has none. execute hands the coil value to a ModbusClient through a
 * CoilRequest and stores NONE or the caught failure. writeTo writes the fields, the value as 0 or
 * 1, plus a result element only when one was recorded.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class WriteCoilCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int address;
	/**
	 * True for on (0xFF00 on the wire), false for off.
	 */
	private final boolean value;
	private final ExceptionResponse initialResult;
	/**
	 * Null until execute runs, and replaced on every run.
	 */
	private ExceptionResponse executionResult;

	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the coil to write.
	 * @param value true to set the coil on, false to set it off.
	 * @param exception the initial exception part of the result.
	 */
	WriteCoilCommand(final String name,
					 final int slaveId,
					 final int address,
					 final boolean value,
					 final ModbusException exception) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.value = value;
		initialResult = ExceptionResponse.of(exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the coil to write.
	 * @param value true to set the coil on, false to set it off.
	 */
	WriteCoilCommand(final String name,
					 final int slaveId,
					 final int address,
					 final boolean value) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.value = value;
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final boolean getValue() {
		return value;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final WriteCoilCommand other = (WriteCoilCommand) obj;

			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			if (other.value != value) return false;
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
		hash = hash * 29 + address;
		hash = hash * 29 + (value ? 1 : 0);

		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "5 Write Single Coil";
	}

	@Override
	public final String getKey() {
		return "cmd_5";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			final CoilRequest dataSource = new CoilRequest(address,
					new Value[] { ValueType.int1.fromLong(value ? 1 : 0) });
			final ModbusClient conn = context.getParams().createClient(dataSource, link, slaveId);
			conn.writeCoil(address);
			executionResult = ExceptionResponse.NONE;
		}
		catch (final ModbusException e) {
			executionResult = ExceptionResponse.of(e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeInt("address", address);
		writer.writeInt("value", value ? 1 : 0);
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
