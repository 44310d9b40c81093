/*
 * Holds the open link to the slave, or none, with the value encoding the commands use, and runs
 * command sends off the Swing thread.
 */
package app.modbus;

import java.util.concurrent.Executor;

import event.Listener;
import event.ListenerList;

import protocol.Addressing;
import protocol.ModbusContext;
import protocol.ModbusLink;
import protocol.ValueEncoding;

/**
 * The connection service of a slave.
 */
public final class ConnectionHandler {
	private final Executor executor;
	private final ListenerList contextListeners = new ListenerList();
	private volatile ModbusLink link;
	private volatile ModbusContext modbusContext =
		new ModbusContext (Addressing.PER_REGISTER, new ValueEncoding (false, true, true));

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
	public final ModbusContext getModbusContext() {
		return modbusContext;
	}

	/** Sets the encoding and tells the listeners, on the Swing thread. */
	final void setModbusContext (ModbusContext modbusContext) {
		this.modbusContext = modbusContext;
		contextListeners.fire (this, false);
	}

	/** Adds a listener for changes of the encoding or addressing. */
	public final void addContextListener (Listener listener) {
		contextListeners.addListener (listener);
	}

	/** Runs a task off the Swing thread. */
	public final void execute (Runnable task) {
		executor.execute (task);
	}
}
