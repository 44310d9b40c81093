/*
 * Builds a Modbus function 16 request that writes a block of typed values into consecutive holding
 * registers of one slave. Its result is an ExceptionResponse. A command rebuilt from a recording
 * carries the recorded outcome in initialResult; a new command has none. executionResult stays
 * null until execute runs. execute wraps the values in a RegisterRequest over the context's base
 * connection and hands that to a ModbusClient configured from the context parameters. It then
 * records success or the caught ModbusException. writeTo serializes the fields back into elements,
 * including a result element only when a recorded outcome exists.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import protocol.ModbusContext;
import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class WriteMultipleRegistersCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int address;
	private final ValueType type;
	private final int radix;
	/**
	 * Cloned on the way in and again in getValues, so callers never share this array. The clone is
	 * shallow, so the Value elements themselves are shared.
	 */
	private final Value[] values;
	/**
	 * Null when the command was built without a recording. It is fixed at construction and is the
	 * only result that equals and writeTo look at.
	 */
	private final ExceptionResponse initialResult;
	/**
	 * The only mutable field. It is null until execute runs, and each later run overwrites it.
	 */
	private ExceptionResponse executionResult;
	
	/**
	 * Create a new command with an exeception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the registers to write.
	 * @param type the data-type of the registers to write.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param values the data to be written into the registers.
	 * @param exception the initial exception part of the result.
	 */
	WriteMultipleRegistersCommand(final String name, 
								  final int slaveId, 
								  final int address, 
								  final ValueType type,
								  final int radix, 
								  final Value[] values,
								  final ModbusException exception) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.type = type;
		this.radix = radix;
		this.values = values.clone();
		initialResult = ExceptionResponse.of(exception);
		executionResult = null;
	}
	
	/**
	 * Create a new command with no exeception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the registers to write.
	 * @param type the data-type of the registers to write.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param values the data to be written into the registers.
	 */
	WriteMultipleRegistersCommand(final String name, 
								  final int slaveId, 
								  final int address, 
								  final ValueType type,
								  final int radix, 
								  final Value[] values) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.type = type;
		this.radix = radix;
		this.values = values.clone();
		initialResult = null;
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final ValueType getType() {
		return type;
	}

	public final int getRadix() {
		return radix;
	}

	public final Value[] getValues() {
		return values.clone();
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final WriteMultipleRegistersCommand other = 
				    (WriteMultipleRegistersCommand) obj;

			// Both names must be non-null here, because equals is called on other.name.
			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			// ValueType is compared by reference, not with equals.
			if (other.type != type) return false;
			if (other.radix != radix) return false;
			if (!Arrays.equals(other.values, values)) return false;
			// When a recorded result exists, its comparison is the last check, so its outcome is
			// returned directly. When it is null, the other command must also have none.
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
		// Covers only the fields that equals compares unconditionally. initialResult is left out,
		// which keeps equal commands at equal hashes.
		int hash = 87;
		
		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + address;
		hash = hash * 29 + type.hashCode();
		hash = hash * 29 + radix;
		// Arrays.hashCode hashes element by element, matching the Arrays.equals test in equals.
		hash = hash * 29 + Arrays.hashCode(values);
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "16 Write Multiple Holding Registers";
	}
	
	@Override
	public final String getKey() {
		return "cmd_16";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) 
		throws IOException {
		try {
			final ModbusContext baseConn = context.getConnection().getModbusContext();
			final RegisterRequest dataSource = 
				new RegisterRequest(baseConn, type, address, values);
			final CommandParams params = context.getParams();
			// The parameters hold Objects that are unboxed by cast. A parameter of another type
			// throws ClassCastException, and a null one throws NullPointerException; neither is
			// caught here.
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
			// The count passed is the number of Value entries, and the start address comes from
			// this command.
			conn.writeRegisters(address, values.length);
			// Reached only when writeRegisters returned without throwing.
			executionResult = ExceptionResponse.NONE;
		}
		catch (final ModbusException e) {
			// A Modbus failure is stored as the result instead of being thrown.
			executionResult = ExceptionResponse.of(e);
		}
	}

	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeInt("slaveid", slaveId);
		writer.writeInt("address", address);
		writer.writeString("type", type.toString());
		writer.writeString("radix", Radix.toName(radix));
		// Values are always written in base 16 under "xdata", whatever the radix field says. The
		// radix is saved as its own element by name.
		writer.writeValues("xdata", values, 16);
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
