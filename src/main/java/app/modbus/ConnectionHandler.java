/*
 * Holds the open link to the slave, or none, with the value encoding the commands use, and runs
 * command sends off the Swing thread.
 */
package app.modbus;

import java.util.concurrent.Executor;

import protocol.AddressMap;
import protocol.ModbusContext;
import protocol.ModbusLink;
import protocol.ValueEncoding;

/**
 * The connection service of a slave.
 */
public final class ConnectionHandler {
	private final Executor executor;
	private volatile ModbusLink link;
	private volatile ModbusContext base =
		new ModbusContext (AddressMap.PER_REGISTER, new ValueEncoding (false, true, true));

	ConnectionHandler (Executor executor) {
		this.executor = executor;
	}

	/** The open link, or null when not connected. */
	public final ModbusLink getConnection() {
		return link;
	}

	final void setConnection (ModbusLink link) {
		this.link = link;
	}

	/** How values are laid out in registers and addressed. */
	public final ModbusContext getBase() {
		return base;
	}

	final void setBase (ModbusContext base) {
		this.base = base;
	}

	/** Runs a task off the Swing thread. */
	public final void execute (Runnable task) {
		executor.execute (task);
	}
}
