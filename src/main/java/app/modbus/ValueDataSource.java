/*
 * The data source of a single register write (function 6) by a ModbusClient: one value, given for
 * whatever address the client asks about.
 */
package app.modbus;

import protocol.ModbusContext;
import protocol.ModbusException;
import protocol.ProtocolErrors;
import protocol.RegisterContext;
import uk.co.norrotec.util.Value;

final class ValueDataSource extends RegisterContext {

	private final Value value;

	/**
	 * @param value the value to write.
	 * @param context the connection's addressing and encoding.
	 */
	ValueDataSource(final Value value, final ModbusContext context) {
		super(context, null);
		this.value = value;
	}

	@Override
	public final int getRegisterWidth(final int address) {
		return value.getType().getSize();
	}

	@Override
	public final boolean usesSignedValues(final int address) {
		return value.getType().isSigned();
	}

	@Override
	public final boolean usesFloatValues(final int address) {
		return value.getType().isFloat();
	}

	@Override
	public final int getRadix(final int address) {
		return 10;
	}

	@Override
	public final void setLongValue(final int address, final long v) throws ModbusException {
		// Nothing is read into a write's data source.
		ProtocolErrors.report(null, "No register at address " + address);
	}

	@Override
	public final void setDoubleValue(final int address, final double v) throws ModbusException {
		ProtocolErrors.report(null, "No register at address " + address);
	}

	@Override
	public final long getLongValue(final int address) {
		return value.longValue();
	}

	@Override
	public final double getDoubleValue(final int address) {
		return value.doubleValue();
	}
}
