/*
 * The addresses of one network interface of the connection: the remote host and port a client
 * connects to, and the local host and port it binds to or, for a listening interface, listens on.
 * A listening interface requires a local port. ConnectionSettingsHandler reads them; writeTo
 * writes the same elements back.
 */
package app.modbus;

import java.io.IOException;

import event.Listener;
import event.ListenerList;
import xml.XmlWritable;
import xml.XmlWriter;

final class ConnectionSettings implements XmlWritable {
	final boolean localPortRequired;
	String remoteHost = "127.0.0.1";
	int remotePort = 502;
	String localHost = "";
	int localPort;
	private final ListenerList listeners = new ListenerList();

	ConnectionSettings (boolean localPortRequired) {
		this.localPortRequired = localPortRequired;
		localPort = localPortRequired ? 502 : 0;
	}

	final void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	/** Tells the listeners that the settings have been read. */
	final void apply() {
		listeners.fire (this, false);
	}

	@Override
	public final void writeTo (XmlWriter writer) throws IOException {
		writer.writeString ("remotehost", remoteHost);
		writer.writeInt ("remoteport", remotePort);
		writer.writeString ("localhost", localHost);
		writer.writeInt ("localport", localPort);
	}
}
