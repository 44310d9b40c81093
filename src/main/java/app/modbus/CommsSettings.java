/*
 * How the master reaches the slave: the interface in use ("socket" and "udpsocket" connect to the
 * slave, "tcp" and "udp" wait for the slave to connect, "serial" opens a serial port), the
 * settings of each interface, the packet type (framing), the end-of-message time-out and the
 * slave-side alwaysRespond flag. Serial settings exist only where serial ports can be used.
 * ConnectionConfigHandler reads them; writeTo writes the same elements back.
 */
package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import event.Listener;
import event.ListenerList;
import protocol.Framing;
import uk.co.norrotec.io.SerialConnection;
import xml.XmlWritable;
import xml.XmlWriter;

final class CommsSettings implements XmlWritable {
	static final String[] packetTypes = Framing.PACKET_TYPES;
	static final String[] interfaces = { "socket", "udpsocket", "tcp", "udp", "serial" };
	String interfaceName = "socket";
	String packetType = Framing.TCP;
	int eomTimeout = 50;
	boolean alwaysRespond;
	final ConnectionSettings[] connections = {
		new ConnectionSettings (false), new ConnectionSettings (false),
		new ConnectionSettings (true), new ConnectionSettings (true) };
	final SerialSettings serialComms = SerialConnection.isAvailable() ? new SerialSettings() : null;
	private final ListenerList listeners = new ListenerList();

	/** The settings of a network interface, or null for "serial". */
	final ConnectionSettings getConnection (String name) {
		int i = Arrays.asList (interfaces).indexOf (name);
		return i < connections.length ? connections[i] : null;
	}

	final void addListener (Listener listener) {
		listeners.addListener (listener);
	}

	/** Tells the listeners that the settings have been read. */
	final void reinitialise() {
		listeners.fire (this, false);
	}

	@Override
	public final void writeTo (XmlWriter writer) throws IOException {
		writer.startElement ("interfaces");
		for (int i = 0; i < connections.length; i++) {
			writer.writeObject (interfaces[i], connections[i]);
		}
		if (serialComms != null) {
			writer.writeObject ("serial", serialComms);
		}
		writer.endElement ("interfaces");
		writer.writeString ("interface", interfaceName);
		writer.writeString ("packet", packetType);
		writer.writeInt ("eomTimeout", eomTimeout);
		writer.writeBoolean ("alwaysRespond", alwaysRespond);
	}
}
