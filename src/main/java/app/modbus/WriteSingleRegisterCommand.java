/*
 * Builds a Modbus function 6 request that writes one typed value to one holding register on a
 * slave, and keeps an ExceptionResponse as its outcome. A recorded command carries the recorded
 * outcome in initialResult; a new command has none. execute wraps the value in a ValueDataSource
 * with the context's base connection and hands it to a ModbusClient configured from the context
 * parameters. It stores NONE or the caught failure. writeTo serializes the fields, with the value
 * in base 16, plus a result element only when one was recorded.
 */
package app.modbus;

import java.io.IOException;

import protocol.ModbusContext;
import protocol.ModbusClient;
import protocol.ModbusException;
import protocol.ModbusLink;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class WriteSingleRegisterCommand implements Command { // SUPPRESS CHECKSTYLE

	private final String name;
	private final int slaveId;
	private final int address;
	private final ValueType type;
	private final int radix;
	/**
	 * Stored as the reference passed in, with no copy made here.
	 */
	private final Value value;
	private final ExceptionResponse initialResult;
	/**
	 * Null until execute runs, and replaced on every run.
	 */
	private ExceptionResponse executionResult;
	
	/**
	 * Create a new command with an exception status from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the register to write.
	 * @param type the data-type of the address to write.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param value the value to write.
	 * @param exception the initial exception part of the result.
	 */
	WriteSingleRegisterCommand(final String name, 
							   final int slaveId, 
							   final int address, 
							   final ValueType type,
							   final int radix, 
							   final Value value,
							   final ModbusException exception) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.type = type;
		this.radix = radix;
		// Must be non-null, because equals and hashCode call methods on it.
		this.value = value;
		initialResult = ExceptionResponse.of(exception);
		executionResult = null;
	}

	/**
	 * Create a new command with no exception status, i.e.
	 * no initial result from recording.
	 * @param name the name of the command.
	 * @param slaveId the slave ID to send the command to.
	 * @param address the address of the register to write.
	 * @param type the data-type of the address to write.
	 * @param radix the radix (base) to be used for numeric and time conversions.
	 * @param value the value to write.
	 */
	WriteSingleRegisterCommand(final String name, 
			                   final int slaveId, 
			                   final int address, 
			                   final ValueType type,
			                   final int radix, 
			                   final Value value) {
		this.name = name;
		this.slaveId = slaveId;
		this.address = address;
		this.type = type;
		this.radix = radix;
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

	public final ValueType getType() {
		return type;
	}

	public final int getRadix() {
		return radix;
	}

	public final Value getValue() {
		return value;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false; // SUPPRESS CHECKSTYLE
		} else if (obj.getClass() == getClass()) {
			final WriteSingleRegisterCommand other = 
				    (WriteSingleRegisterCommand) obj;

			// Both names must be non-null, since equals is called on other.name.
			if (!other.name.equals(name)) return false;
			if (other.slaveId != slaveId) return false;
			if (other.address != address) return false;
			// ValueType is matched by reference.
			if (other.type != type) return false;
			if (other.radix != radix) return false;
			if (!other.value.equals(value)) return false;
			// A recorded result is compared last and decides the outcome directly. Without one,
			// the other must have none too.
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
		// Hashes every field that equals always compares, leaving out the results, so equal
		// commands get equal hashes.
		int hash = 87;
		
		hash = hash + name.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + address;
		hash = hash * 29 + type.hashCode();
		hash = hash * 29 + radix;
		hash = hash * 29 + value.hashCode();
		
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}

	@Override
	public final String getTitle() {
		return "6 Write Single Holding Register";
	}
	
	@Override
	public final String getKey() {
		return "cmd_6";
	}

	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		try {
			final ModbusContext baseConn = context.getConnection().getModbusContext();
			// The single value and the base connection form the data source.
			final ValueDataSource dataSource = new ValueDataSource(value, baseConn);
			final CommandParams params = context.getParams();
			// Parameters are unboxed by cast. A null or wrongly typed parameter throws before the
			// write, and that is not caught here.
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
			// Only the address is given; the value comes from the data source.
			conn.writeRegister(address);
			// Reached only when writeRegister returned without throwing.
			executionResult = ExceptionResponse.NONE;
		}
		catch (final ModbusException e) {
			// Modbus failures become the stored result instead of propagating.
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
		// The value is always written in hex under "xvalue". The radix is saved separately by
		// name.
		writer.writeValue("xvalue", value, 16);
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
