/*
 * The custom command (cmd_custom): it reads several groups of holding registers from one slave, as
 * values of one type, and compares them with the expected values of all groups together. A
 * recorded command carries the expected values and exception in initialResult; a new command has
 * none. writeTo emits the request fields, the groups and, for a recorded command, the expected
 * values in decimal and any exception.
 */
package app.modbus;

import java.io.IOException;

import app.modbus.write.GroupsXml;
import protocol.ModbusClient;
import protocol.ModbusContext;
import protocol.ModbusException;
import protocol.ModbusLink;
import protocol.RegisterGroup;
import uk.co.norrotec.util.Radix;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlWriter;

public final class GroupsCommand implements Command {

	private final String name;
	private final String description;
	private final int slaveId;
	private final RegisterGroup[] groups;
	private final ValueType type;
	private final int radix;
	private final ReadValuesResult initialResult;
	/**
	 * Null until execute runs, and replaced on every run.
	 */
	private ReadValuesResult executionResult;

	public GroupsCommand(final String name, final String description, final int slaveId,
			final RegisterGroup[] groups, final ValueType type, final int radix) {
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.groups = groups.clone();
		this.type = type;
		this.radix = radix;
		initialResult = null;
		executionResult = null;
	}

	public GroupsCommand(final String name, final String description, final int slaveId,
			final RegisterGroup[] groups, final ValueType type, final int radix,
			final Value[] values, final ModbusException exception) {
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.groups = groups.clone();
		this.type = type;
		this.radix = radix;
		initialResult = new ReadValuesResult(values, exception);
		executionResult = null;
	}

	public final int getSlaveId() {
		return slaveId;
	}

	public final ValueType getType() {
		return type;
	}

	public final int getRadix() {
		return radix;
	}

	@Override
	public final String getKey() {
		return "cmd_custom";
	}

	@Override
	public final String getTitle() {
		return "Custom Command";
	}

	/**
	 * Each group is read with its own request. A Modbus error stops the reads; the values read so
	 * far are kept beside the exception.
	 */
	@Override
	public final void execute(final ModbusLink link, final CommandContext context) {
		final Value[] values = type.createValues(RegisterGroup.totalCount(groups));
		try {
			final ModbusContext baseConn = context.getConnection().getModbusContext();
			int index = 0;
			for (final RegisterGroup group : groups) {
				final Value[] part = type.createValues(group.getCount());
				final RegisterRequest dataSource = new RegisterRequest(
						baseConn, type, group.getAddress(), part);
				final ModbusClient conn = context.getParams().createClient(dataSource, link,
						slaveId);
				conn.readHoldingRegisters(group.getAddress(), group.getCount());
				System.arraycopy(part, 0, values, index, part.length);
				index += part.length;
			}
			executionResult = new ReadValuesResult(values, null);
		} catch (final ModbusException e) {
			executionResult = new ReadValuesResult(values, e);
		}
	}

	/**
	 * Type comes before radix and the result, whose values are read in that type.
	 */
	@Override
	public final void writeTo(final XmlWriter writer) throws IOException {
		writer.writeString("name", name);
		writer.writeString("description", description);
		writer.writeInt("slaveid", slaveId);
		writer.startElement("groups");
		GroupsXml.writeGroups(writer, groups);
		writer.endElement("groups");
		writer.writeString("type", type.toString());
		writer.writeString("radix", Radix.toName(radix));
		if (initialResult != null) {
			writer.startElement("result");
			writer.writeValues("pdata", initialResult.values, 10);
			ExceptionResponse.writeException(writer, initialResult.exception);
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

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final GroupsCommand other = (GroupsCommand) obj;
		if (!other.name.equals(name)) return false;
		if (!other.description.equals(description)) return false;
		if (other.slaveId != slaveId) return false;
		if (!GroupsXml.sameGroups(other.groups, groups)) return false;
		if (other.type != type) return false;
		if (other.radix != radix) return false;
		if (initialResult == null) {
			return other.initialResult == null;
		}
		return initialResult.equals(other.initialResult);
	}

	@Override
	public final int hashCode() {
		int hash = 87;
		hash = hash + name.hashCode();
		hash = hash * 29 + description.hashCode();
		hash = hash * 29 + slaveId;
		hash = hash * 29 + groups.length;
		hash = hash * 29 + type.hashCode();
		hash = hash * 29 + radix;
		return hash;
	}

	@Override
	public final String toString() {
		return name;
	}
}
