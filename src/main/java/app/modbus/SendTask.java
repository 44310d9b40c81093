/*
 * Sends a command of the command edit view to the slave. The command runs on the connection
 * service's thread and keeps its actual result; then, on the Swing thread, the command list is
 * told of the result, so its views and the edit view show it, and a failed send is reported.
 */
package app.modbus;

import java.awt.EventQueue;
import java.io.IOException;

import guard.WorkerThread;
import protocol.ModbusException;
import protocol.ModbusLink;

final class SendTask implements Runnable {
	private final CommandEditPanel panel;
	private final Command command;
	private final ModbusLink session;

	SendTask (CommandEditPanel panel, Command command, ModbusLink session) {
		this.panel = panel;
		this.command = command;
		this.session = session;
	}

	@Override
	public final void run() {
		WorkerThread.check();
		Exception failure = null;
		try {
			command.execute (session, panel.slave);
		} catch (IOException | InterruptedException e) {
			failure = e;
		}
		final Exception error = failure;
		EventQueue.invokeLater (() -> done (error));
	}

	/* On the Swing thread: record the result in the list and report a failure. */
	private void done (Exception failure) {
		CommandList list = panel.commandList;
		// The command may have been replaced or removed while it ran.
		if (list.getByName (command.toString()) == command) {
			int index = list.indexOf (command);
			list.dataEvents.fireContentsChanged (list, index, index);
		}
		list.fireChange();
		CommandResult actual = command.getExecutionResult();
		CommandResult expected = command.getInitialResult();
		ModbusException exception = actual == null ? null : actual.getException();
		if (failure != null) {
			panel.messageBar.showException (failure);
		} else if (exception != null && ! exception.isResponse() &&
		           (expected == null || ! expected.matches (actual))) {
			// No valid response arrived, and none was expected.
			panel.messageBar.showException (exception);
		}
	}
}
