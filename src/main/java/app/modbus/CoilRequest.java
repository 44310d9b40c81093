/*
 * The data source of a coil write (functions 5 and 15) by a ModbusClient: coil values, 0 or not 0,
 * the first at the command's address and one address each. Coils need no connection settings.
 */
package app.modbus;

import protocol.ModbusException;
import protocol.ProtocolErrors;
import protocol.RegisterContext;
import uk.co.norrotec.util.Value;

final class CoilRequest extends RegisterContext {

	private final int address;
	private final Value[] data;

	/**
	 * @param address the address of the first coil.
	 * @param data the coil values; the array is used as given.
	 */
	CoilRequest(final int address, final Value[] data) {
		super(null, null);
		this.address = address;
		this.data = data;
	}

	/**
	 * Returns the index of the coil at an address.
	 */
	private int index(final int at) throws ModbusException {
		if (at < address || at - address >= data.length) {
			ProtocolErrors.report(null, "No coil at address " + at);
		}
		return at - address;
	}

	@Override
	public final int getRegisterWidth(final int at) {
		return 1;
	}

	@Override
	public final boolean usesSignedValues(final int at) {
		return false;
	}

	@Override
	public final boolean usesFloatValues(final int at) {
		return false;
	}

	@Override
	public final int getRadix(final int at) {
		return 10;
	}

	@Override
	public final void setLongValue(final int at, final long value) throws ModbusException {
		// Nothing is read into a write's data source.
		ProtocolErrors.report(null, "No coil at address " + at);
	}

	@Override
	public final void setDoubleValue(final int at, final double value) throws ModbusException {
		ProtocolErrors.report(null, "No coil at address " + at);
	}

	@Override
	public final long getLongValue(final int at) throws ModbusException {
		return data[index(at)].longValue();
	}

	@Override
	public final double getDoubleValue(final int at) throws ModbusException {
		return data[index(at)].doubleValue();
	}
}
