/*
 * Builds a Modbus function 22 request that changes bits of one holding register of a slave: the
 * register becomes (value AND andMask) OR (orMask AND NOT andMask). Its outcome is an
 * ExceptionResponse. A recorded command carries the recorded outcome in initialResult; a new
 * command has none. execute hands the masks to a ModbusClient and stores NONE or the caught
 * failure. writeTo writes the fields, the masks in base 16, plus a result element only when one
 * was recorded.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import xml.XmlWriter;

public final class MaskWriteRegisterCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int address;
	private final int andMask;
	private final int orMask;
	private final ExceptionResponse initialResult;
	/**
	 * Null until execute runs, and replaced on every run.
	 */
	private ExceptionResponse executionResult;

	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the register to change.
	 * @param andMask the AND mask, 0 to 65535.
	 * @param orMask the OR mask, 0 to 65535.
	 * @param exception the initial exception part of the result.
	 */
	MaskWriteRegisterCommand(final String name,
							 final int slaveId,
							 final int address,
							 final int andMask,
							 final int orMask,
							 final ModbusException exception) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.andMask = andMask;
		this.orMask = orMask;
		initialResult = ExceptionResponse.of(exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the register to change.
	 * @param andMask the AND mask, 0 to 65535.
	 * @param orMask the OR mask, 0 to 65535.
	 */
	MaskWriteRegisterCommand(final String name,
							 final int slaveId,
							 final int address,
							 final int andMask,
							 final int orMask) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.andMask = andMask;
		this.orMask = orMask;
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final int getAndMask() {
		return andMask;
	}

	public final int getOrMask() {
		return orMask;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final MaskWriteRegisterCommand other = (MaskWriteRegisterCommand) obj;

			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			if (other.andMask != andMask) return false;
			if (other.orMask != orMask) return false;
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
		hash = hash * 29 + andMask;
		hash = hash * 29 + orMask;

		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "22 Mask Write Register";
	}

	@Override
	public final String getKey() {
		return "cmd_22";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			// The masks go in the request itself, so the client needs no data source.
			final ModbusClient conn = context.getParams().createClient(null, link, slaveId);
			conn.maskWriteRegister(address, andMask, orMask);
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
		writer.writeInt("andmask", andMask, 16);
		writer.writeInt("ormask", orMask, 16);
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
