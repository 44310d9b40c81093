/*
 * What the views share of the application: the main window, help, and the state of the
 * connection service — running once it is started, connected while a link to the slave is open.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.Action;

import event.Listener;
import event.ListenerList;
import uk.co.norrotec.util.BrowserLauncher;

/**
 * The application context.
 */
public final class AppContext {
	private final AppFrame frame;
	private final ListenerList stateListeners = new ListenerList();
	private boolean running;
	private boolean connected;

	AppContext (AppFrame frame) {
		this.frame = frame;
	}

	public final AppFrame getFrame() {
		return frame;
	}

	/** An action that opens the help topic given in the user's browser. */
	public final Action getHelpAction (final String topic) {
		return new AbstractAction ("Help") {
			@Override
			public void actionPerformed (ActionEvent e) {
				BrowserLauncher.openUri (URI.create ("https://software.example/help/" + topic));
			}
		};
	}

	public final void addStateListener (Listener listener) {
		stateListeners.addListener (listener);
	}

	public final boolean isRunning() {
		return running;
	}

	public final boolean isConnected() {
		return connected;
	}

	/** Sets the state of the connection service and tells the listeners. */
	final void setState (boolean running, boolean connected) {
		this.running = running;
		this.connected = connected;
		stateListeners.fire (this, false);
	}
}
