/*
 * The data source and sink of a register read or write by a ModbusClient: one array of values of
 * one type, the first at the command's address. Addresses step by the connection's address
 * increment for the type's width.
 */
package app.modbus;

import protocol.ModbusContext;
import protocol.ModbusException;
import protocol.ProtocolErrors;
import protocol.RegisterContext;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class RegisterRequest extends RegisterContext {

	private final ValueType type;
	private final int address;
	/**
	 * The caller's array: values read are stored into it.
	 */
	private final Value[] values;

	/**
	 * @param context the connection's addressing and encoding.
	 * @param type the type of every value.
	 * @param address the address of the first value.
	 * @param values the values to write, or the array to read into.
	 */
	RegisterRequest(final ModbusContext context, final ValueType type,
			final int address, final Value[] values) {
		super(context, null);
		this.type = type;
		this.address = address;
		this.values = values;
	}

	/**
	 * Returns the index of the value at an address.
	 */
	private int index(final int at) throws ModbusException {
		final int width = getAddressing().getAddressIncrement(type.getSize());
		final int delta = at - address;
		if (delta < 0 || delta % width != 0 || delta / width >= values.length) {
			ProtocolErrors.report(null, "No register at address " + at);
		}
		return delta / width;
	}

	@Override
	public final int getRegisterWidth(final int at) {
		return type.getSize();
	}

	@Override
	public final boolean usesSignedValues(final int at) {
		return type.isSigned();
	}

	@Override
	public final boolean usesFloatValues(final int at) {
		return type.isFloat();
	}

	@Override
	public final int getRadix(final int at) {
		// The values carry no radix of their own; they are shown in the command's.
		return 10;
	}

	@Override
	public final void setLongValue(final int at, final long value) throws ModbusException {
		values[index(at)] = type.fromLong(value);
	}

	@Override
	public final void setDoubleValue(final int at, final double value) throws ModbusException {
		final int i = index(at);
		try {
			values[i] = type.fromDouble(value);
		} catch (final ValueException e) {
			// A value the type cannot hold stays empty.
			values[i] = type.empty;
		}
	}

	@Override
	public final long getLongValue(final int at) throws ModbusException {
		return values[index(at)].longValue();
	}

	@Override
	public final double getDoubleValue(final int at) throws ModbusException {
		return values[index(at)].doubleValue();
	}
}
