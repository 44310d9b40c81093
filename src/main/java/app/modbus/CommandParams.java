/*
 * The transfer parameters that the commands hand to the Modbus client, each a setting that the
 * settings view edits and the configuration file holds.
 */
package app.modbus;

import protocol.ModbusClient;
import protocol.ModbusLink;
import protocol.RegisterContext;
import uk.co.norrotec.util.SimpleValueHolder;
import uk.co.norrotec.util.ValueHolder;

/**
 * Command transfer parameters.
 */
public final class CommandParams {
	private final ValueHolder startRegister = new SimpleValueHolder (Integer.valueOf (0));
	private final ValueHolder decodeFrame = new SimpleValueHolder (Boolean.FALSE);
	private final ValueHolder checkConnection = new SimpleValueHolder (Boolean.TRUE);
	private final ValueHolder previousTransaction = new SimpleValueHolder (Boolean.FALSE);

	/**
	 * The time-out in ms handed to the client with each request; 0 uses the connection's
	 * response time-out.
	 */
	public final ValueHolder getStartRegister() {
		return startRegister;
	}

	public final ValueHolder getDecodeFrame() {
		return decodeFrame;
	}

	/**
	 * Strict checking: responses must have exactly the expected length and echo the request.
	 */
	public final ValueHolder getCheckConnection() {
		return checkConnection;
	}

	public final ValueHolder getPreviousTransaction() {
		return previousTransaction;
	}

	/**
	 * A client for a slave that takes these parameters.
	 * @param data where the client reads values into and writes them from, or null
	 */
	public final ModbusClient createClient (RegisterContext data, ModbusLink link, int slaveId) {
		return new ModbusClient (data, link, slaveId,
			(Integer) startRegister.getValue(),
			(Boolean) decodeFrame.getValue(),
			(Boolean) checkConnection.getValue(),
			(Boolean) previousTransaction.getValue());
	}
}
