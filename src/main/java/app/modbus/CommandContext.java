/*
 * The environment of the slave under test that commands run in and panels read: its settings,
 * the transfer parameters, the connection and the command list.
 */
package app.modbus;

import java.util.concurrent.Executor;

/**
 * The per-slave environment.
 */
public final class CommandContext {
	private final SlaveSettings settings = new SlaveSettings();
	private final CommandParams params = new CommandParams();
	private final ConnectionHandler connection;
	private final CommandList commandList = new CommandList();
	private final RegisterModel registerModel = new RegisterModel();

	CommandContext (Executor executor) {
		connection = new ConnectionHandler (executor);
	}

	public final SlaveSettings getSettings() {
		return settings;
	}

	public final CommandParams getParams() {
		return params;
	}

	public final ConnectionHandler getConnection() {
		return connection;
	}

	final CommandList getCommandList() {
		return commandList;
	}

	/** The registers the high-level read and write commands offer. */
	final RegisterModel getRegisterModel() {
		return registerModel;
	}
}
