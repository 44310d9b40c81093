/*
 * Builds a Modbus function 4 request that reads count typed values from one slave's input
 * registers and keeps them in a RegisterValues result. A recorded command carries the recorded
 * values and exception in initialResult; a new command has none. execute creates a fresh value
 * array, lets a RegisterRequest over the base connection serve as the data source for a
 * ModbusClient, and wraps that same array in executionResult. writeTo emits the request fields
 * and, for a recorded command, the values in hex and any exception.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusContext;
import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class ReadInputRegistersCommand implements Command {	// NO_UCD
																	// (use
																	// private)

	private final String name;
	private final int slaveId;
	private final int address;
	/**
	 * The number of Value entries to read. It sizes the array built in execute and is the count
	 * given to readInputRegisters.
	 */
	private final int count;
	private final ValueType type;
	private final int radix;
	private final RegisterValues initialResult;
	/**
	 * Null until execute runs. Each run replaces it with a result around a newly created array.
	 */
	private RegisterValues executionResult;
	/**
	 * The function code: 4 reads input registers, 3 reads holding registers. Both take the same
	 * fields and give the same result.
	 */
	private int function = 4;

	/**
	 * Create a new command with an exeception status from recording.
	 * 
	 * @param name
	 *            the name of the command.
	 * @param slaveId
	 *            the slave ID to send the command to.
	 * @param address
	 *            the address of the registers to read.
	 * @param count
	 *            the number of values to read.
	 * @param type
	 *            the data-type of the values to read.
	 * @param radix
	 *            the radix (base) to be used for numeric and time conversions.
	 * @param exception
	 *            the initial exception part of the result.
	 * @param values
	 *            the values read from the incoming response.
	 */
	ReadInputRegistersCommand(final String name, final int slaveId,
			final int address, final int count, final ValueType type,
			final int radix, final ModbusException exception, final Value[] values) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.count = count;
		this.type = type;
		this.radix = radix;
		// The recorded values and exception are wrapped as given.
		initialResult = new RegisterValues(this, values, exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exeception status, i.e. no initial result
	 * from recording.
	 * 
	 * @param name
	 *            the name of the command.
	 * @param slaveId
	 *            the slave ID to send the command to.
	 * @param address
	 *            the address of the registers to read.
	 * @param count
	 *            the number of values to read.
	 * @param type
	 *            the data-type of the values to read.
	 * @param radix
	 *            the radix (base) to be used for numeric and time conversions.
	 */
	ReadInputRegistersCommand(final String name, final int slaveId,
			final int address, final int count, final ValueType type,
			final int radix) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.count = count;
		this.type = type;
		this.radix = radix;
		initialResult = null;
		executionResult = null;
	}

	/**
	 * Create a new command for function 3 or 4 with an exception status from recording.
	 * 
	 * @param function
	 *            3 to read holding registers, 4 to read input registers.
	 * @param name
	 *            the name of the command.
	 * @param slaveId
	 *            the slave ID to send the command to.
	 * @param address
	 *            the address of the registers to read.
	 * @param count
	 *            the number of values to read.
	 * @param type
	 *            the data-type of the values to read.
	 * @param radix
	 *            the radix (base) to be used for numeric and time conversions.
	 * @param exception
	 *            the initial exception part of the result.
	 * @param values
	 *            the values read from the incoming response.
	 */
	ReadInputRegistersCommand(final int function, final String name,
			final int slaveId, final int address, final int count,
			final ValueType type, final int radix,
			final ModbusException exception, final Value[] values) {
		this(name, slaveId, address, count, type, radix, exception, values);
		this.function = function;
	}

	/**
	 * Create a new command for function 3 or 4 with no initial result from recording.
	 * 
	 * @param function
	 *            3 to read holding registers, 4 to read input registers.
	 * @param name
	 *            the name of the command.
	 * @param slaveId
	 *            the slave ID to send the command to.
	 * @param address
	 *            the address of the registers to read.
	 * @param count
	 *            the number of values to read.
	 * @param type
	 *            the data-type of the values to read.
	 * @param radix
	 *            the radix (base) to be used for numeric and time conversions.
	 */
	ReadInputRegistersCommand(final int function, final String name,
			final int slaveId, final int address, final int count,
			final ValueType type, final int radix) {
		this(name, slaveId, address, count, type, radix);
		this.function = function;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final int getCount() {
		return count;
	}

	public final ValueType getType() {
		return type;
	}

	public final int getRadix() {
		return radix;
	}

	public final RegisterValues getExecutionRegisters() {
		return executionResult;
	}

	public final RegisterValues getInitialRegisters() {
		return initialResult;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final ReadInputRegistersCommand other = (ReadInputRegistersCommand) obj;

			if (other.function != function) return false;
			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			if (other.count != count) return false;
			if (other.type != type) return false;
			if (other.radix != radix) return false;
			// When a recorded result exists, its comparison is returned directly as the final
			// check. When it is absent, the other command must lack one too.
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
		// Hashes the request fields only. initialResult is left out, which keeps the hash
		// consistent with equals.
		int hash = 87;

		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + address;
		hash = hash * 29 + count;
		hash = hash * 29 + type.hashCode();
		hash = hash * 29 + radix;
		hash = hash * 29 + function;

		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return function == 3 ? "3 Read Holding Registers" : "4 Read Input Registers";
	}

	@Override
	public final String getKey() {
		return "cmd_" + function;
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context)
			throws IOException {
		final Value[] values;
		// Created outside the try so that the failure branch can still wrap the same array.
		values = type.createValues(count);
		try {
			final ModbusContext baseConn = context.getConnection().getModbusContext();
			// The array is handed to the request, and the same array goes into the result.
			// Whatever the read stores in it is what the result carries.
			final RegisterRequest dataSource = new RegisterRequest(
					baseConn, type, address, values);
			final CommandParams params = context.getParams();
			// Each parameter is unboxed by cast. A null or wrongly typed parameter throws, and
			// only ModbusException is caught below.
			final int startReg = (Integer) params.getStartRegister().getValue();
			final boolean decFrame = (Boolean) params.getDecodeFrame().getValue();
			final boolean checkConn = (Boolean) params.getCheckConnection().getValue();
			final boolean prevTrans = (Boolean) params.getPreviousTransaction().getValue();
			final ModbusClient conn = new ModbusClient(dataSource, link, slaveId,
					startReg, decFrame, checkConn, prevTrans);
			if (function == 3) conn.readHoldingRegisters(address, count); else conn.readInputRegisters(address, count);
			executionResult = new RegisterValues(this, values, null);
		} catch (final ModbusException e) {
			// On failure, the same array is kept alongside the exception, holding whatever it
			// contained when the read stopped.
			executionResult = new RegisterValues(this, values, e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeInt("address", address);
		writer.writeInt("count", count);
		writer.writeString("type", type.toString());
		writer.writeString("radix", Radix.toName(radix));
		if (initialResult != null) {
			writer.startElement("result");
			// Recorded values are always written in base 16 under "xdata", regardless of radix.
			writer.writeValues("xdata", initialResult.values, 16);
			if (initialResult.exception != null) {
				// The exception element sits inside the result element, after the data.
				ExceptionResponse.writeException(writer,
						initialResult.exception);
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
