/*
 * The settings view: the connection (interface, packet type, end-of-message time-out and the
 * chosen interface's addresses or serial port), the slave (default slave ID, response time-out
 * and check flags) and the value encoding. Each field reports its changes through a
 * DelegatingListener to the panel's listeners, which write the valid values into the settings;
 * the fields show the settings again whenever these are read from a file.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import event.Listener;
import event.ListenerList;
import gui.ChoiceField;
import gui.GridPanel;
import gui.IntegerField;
import gui.StatusReporter;
import gui.TextInputField;
import gui.ValueField;
import protocol.Framing;
import protocol.ValueEncoding;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.ValueHolder;

/**
 * Binds the settings view's fields to CommsSettings, the encoding model and the slave's settings
 * in both directions. Each field added through add gets a DelegatingListener, and every change
 * then runs apply, which copies the field values into the settings. refresh copies the settings
 * back into the fields; it runs from the listeners on each settings source and once at the end of
 * construction. The busy flag keeps the two from re-entering each other: refresh setting a field,
 * or apply changing a setting, would otherwise start the other direction in the middle of the
 * pass.
 */
final class SettingsPanel extends JPanel {
	final ListenerList listeners = new ListenerList();
	private final CommsSettings comms;
	private final EncodingModel encoding;
	private final GridPanel grid = new GridPanel();
	private final ChoiceField iface;
	private final ChoiceField packet;
	private final IntegerField eomTimeout;
	private final TextInputField remoteHost;
	private final IntegerField remotePort;
	private final TextInputField localHost;
	private final IntegerField localPort;
	private final TextInputField device;
	private final IntegerField baud;
	private final IntegerField dataBits;
	private final ChoiceField parity;
	private final IntegerField stopBits;
	private final ValueField[] slaveFields;
	private final ValueHolder[] slaveSettings;
	private final ValueField[] encodingFields;
	/**
	 * True while refresh or apply runs; a call that arrives meanwhile returns at once.
	 */
	private boolean busy;

	SettingsPanel (CommsSettings comms, EncodingModel encoding, CommandContext slave,
	               StatusReporter reporter) {
		super (new BorderLayout());
		this.comms = comms;
		this.encoding = encoding;
		add (grid, BorderLayout.NORTH);

		grid.addTitle ("Connection");
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, so remove
		// would throw.
		List names = new ArrayList (Arrays.asList (CommsSettings.interfaces));
		// Without serial settings, "serial" cannot be chosen.
		if (comms.serialComms == null) {
			names.remove ("serial");
		}
		iface = (ChoiceField) add (new ChoiceField ("Interface", names.toArray(),
			new String[] { "TCP client", "UDP client", "TCP, slave connects",
			               "UDP, slave sends first", "Serial" }));
		packet = (ChoiceField) add (new ChoiceField ("Packet type", CommsSettings.packetTypes,
			new String[] { "Modbus/TCP", "RTU" }));
		eomTimeout = (IntegerField) add (
			new IntegerField (reporter, "End of message (ms)", 1, 10000, 50));
		remoteHost = (TextInputField) add (new TextInputField (reporter, "Remote host"));
		remotePort = (IntegerField) add (new IntegerField (reporter, "Remote port", 1, 65535, 502));
		localHost = (TextInputField) add (new TextInputField (reporter, "Local host"));
		localPort = (IntegerField) add (new IntegerField (reporter, "Local port", 0, 65535, 0));
		device = (TextInputField) add (new TextInputField (reporter, "Serial port"));
		baud = (IntegerField) add (
			new IntegerField (reporter, "Baud rate", 1, Integer.MAX_VALUE, 9600));
		dataBits = (IntegerField) add (new IntegerField (reporter, "Data bits", 5, 8, 8));
		// The parity values are SerialConnection's PARITY_ constants labelled by
		// SerialSettings.parities; refresh and apply pass s.parity to and from this field
		// unconverted.
		parity = (ChoiceField) add (new ChoiceField ("Parity",
			new Object[] { Integer.valueOf (SerialConnection.PARITY_NONE),
				Integer.valueOf (SerialConnection.PARITY_ODD),
				Integer.valueOf (SerialConnection.PARITY_EVEN) },
			SerialSettings.parities));
		stopBits = (IntegerField) add (new IntegerField (reporter, "Stop bits", 1, 2, 1));

		grid.addTitle ("Slave");
		// Paired with slaveFields by index in refresh and apply, so both must keep the same order;
		// for example, index 2 pairs "Strict response checks" with the check-connection setting.
		slaveSettings = slaveSettings (slave);
		slaveFields = new ValueField[] {
			add (new IntegerField (reporter, "Default slave ID", 0, 255, 1)),
			add (new IntegerField (reporter, "Response time-out (ms)", 1, 60000, 1000)),
			add (flag ("Strict response checks")),
			add (flag ("Ignore byte count")),
			add (flag ("Check byte count")),
			add (flag ("Swap event counter bytes")) };

		grid.addTitle ("Value encoding");
		// Indices 0, 1 and 2 are little endian, word registers and word count, the order refresh
		// and apply use.
		encodingFields = new ValueField[] {
			add (flag ("Little endian")), add (flag ("Word registers")), add (flag ("Word count")) };

		listeners.addListener (e -> apply());
		// Refreshes the fields whenever any of the sources changes, including the per-interface
		// connection settings and every slave setting.
		Listener refresher = e -> refresh();
		comms.addListener (refresher);
		for (int i = 0; i < comms.connections.length; i++) {
			comms.connections[i].addListener (refresher);
		}
		encoding.listeners.addListener (refresher);
		for (int i = 0; i < slaveSettings.length; i++) {
			slaveSettings[i].addValueListener (refresher);
		}
		refresh();
	}

	/** The per-slave settings the commands read, in the order the view shows them. */
	static ValueHolder[] slaveSettings (CommandContext slave) {
		SlaveSettings settings = slave.getSettings();
		return new ValueHolder[] {
			settings.getSlaveId(), settings.getResponseTimeout(),
			slave.getParams().getCheckConnection(), settings.getIgnoreByteCount(),
			settings.getCheckByteCount(), settings.getByteOrderSetting() };
	}

	private static ChoiceField flag (String label) {
		return new ChoiceField (label, new Object[] { Boolean.TRUE, Boolean.FALSE },
			new String[] { "yes", "no" });
	}

	private ValueField add (ValueField field) {
		grid.addField (field);
		field.addListener (new DelegatingListener (this));
		return field;
	}

	/** Shows the settings in the fields. */
	final void refresh() {
		if (busy) {
			return;
		}
		busy = true;
		iface.setValue (comms.interfaceName);
		packet.setValue (comms.packetType);
		eomTimeout.setValue (Integer.valueOf (comms.eomTimeout));
		ConnectionSettings c = comms.getConnection (comms.interfaceName);
		// Skipped when the interface has no connection settings, the case that enableFields treats
		// as serial.
		if (c != null) {
			remoteHost.setValue (c.remoteHost);
			remotePort.setValue (Integer.valueOf (c.remotePort));
			localHost.setValue (c.localHost);
			localPort.setValue (Integer.valueOf (c.localPort));
		}
		SerialSettings s = comms.serialComms;
		if (s != null) {
			device.setValue (s.device);
			baud.setValue (Integer.valueOf (s.baud));
			dataBits.setValue (Integer.valueOf (s.dataBits));
			parity.setValue (Integer.valueOf (s.parity));
			stopBits.setValue (Integer.valueOf (s.stopBits));
		}
		for (int i = 0; i < slaveFields.length; i++) {
			slaveFields[i].setValue (slaveSettings[i].getValue());
		}
		ValueEncoding v = encoding.encoding;
		encodingFields[0].setValue (Boolean.valueOf (v.isLittleEndian()));
		encodingFields[1].setValue (Boolean.valueOf (v.isWordRegisters()));
		encodingFields[2].setValue (Boolean.valueOf (v.isWordCount()));
		enableFields();
		busy = false;
	}

	/** Enables the fields that the chosen interface and packet type use. */
	private void enableFields() {
		ConnectionSettings c = comms.getConnection (comms.interfaceName);
		// An interface is a client, with the remote host and port enabled, when it does not
		// require a local port.
		boolean serial = c == null;
		boolean client = !serial && !c.localPortRequired;
		remoteHost.setEnabled (client);
		remotePort.setEnabled (client);
		localHost.setEnabled (!serial);
		localPort.setEnabled (!serial);
		device.setEnabled (serial);
		baud.setEnabled (serial);
		dataBits.setEnabled (serial);
		parity.setEnabled (serial);
		stopBits.setEnabled (serial);
		// The end-of-message time-out is enabled only for RTU packets.
		eomTimeout.setEnabled (Framing.RTU.equals (comms.packetType));
	}

	/** Writes the valid values of the fields into the settings. */
	private void apply() {
		if (busy) {
			return;
		}
		busy = true;
		String name = (String) iface.getValue();
		// After an interface change the fields still hold the previous interface's addresses. They
		// are therefore not written into the new interface's settings; the refresh at the end
		// loads the new interface's values instead.
		boolean switched = !name.equals (comms.interfaceName);
		comms.interfaceName = name;
		comms.packetType = (String) packet.getValue();
		// A null value is input that did not validate, so the stored value is kept; the same holds
		// for the checks below.
		if (eomTimeout.getValue() != null) {
			comms.eomTimeout = ((Integer) eomTimeout.getValue()).intValue();
		}
		ConnectionSettings c = comms.getConnection (name);
		if (c != null && !switched) {
			c.remoteHost = remoteHost.getValue().trim();
			c.localHost = localHost.getValue().trim();
			if (remotePort.getValue() != null) {
				c.remotePort = ((Integer) remotePort.getValue()).intValue();
			}
			Integer port = (Integer) localPort.getValue();
			// A local port of 0 is stored only where no local port is required; on an interface
			// that requires one, 0 keeps the earlier port.
			if (port != null && (port.intValue() > 0 || !c.localPortRequired)) {
				c.localPort = port.intValue();
			}
		}
		SerialSettings s = comms.serialComms;
		// On an interface switch the serial fields are not written either.
		if (s != null && !switched) {
			s.device = device.getValue().trim();
			s.parity = ((Integer) parity.getValue()).intValue();
			if (baud.getValue() != null) {
				s.baud = ((Integer) baud.getValue()).intValue();
			}
			if (dataBits.getValue() != null) {
				s.dataBits = ((Integer) dataBits.getValue()).intValue();
			}
			if (stopBits.getValue() != null) {
				s.stopBits = ((Integer) stopBits.getValue()).intValue();
			}
		}
		for (int i = 0; i < slaveFields.length; i++) {
			if (slaveFields[i].getValue() != null) {
				slaveSettings[i].setValue (slaveFields[i].getValue());
			}
		}
		ValueEncoding v = new ValueEncoding (((Boolean) encodingFields[0].getValue()).booleanValue(),
			((Boolean) encodingFields[1].getValue()).booleanValue(),
			((Boolean) encodingFields[2].getValue()).booleanValue());
		// Compared before replacing the encoding, so the encoding listeners fire only on a real
		// change.
		boolean encodingChanged = v.isLittleEndian() != encoding.encoding.isLittleEndian()
			|| v.isWordRegisters() != encoding.encoding.isWordRegisters()
			|| v.isWordCount() != encoding.encoding.isWordCount();
		encoding.encoding = v;
		// busy is cleared before firing, so the refresh that the encoding listeners trigger can
		// run; any field listeners that refresh sets off are then stopped at apply's own busy
		// check.
		busy = false;
		if (encodingChanged) {
			encoding.listeners.fire (this, false);
		}
		// After a switch, refresh fills the fields and sets their enabled state; otherwise only
		// the enabled state may have changed, through the packet type.
		if (switched) {
			refresh();
		} else {
			enableFields();
		}
	}
}
