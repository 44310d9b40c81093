/*
 * Starts the program: reads the command line (a configuration file and the -autostart flag),
 * passes the licence gate, then builds and shows the main window — the settings view, the command
 * list view and the command editor, a menu bar and a status bar — loads the configuration file
 * and, with -autostart, runs the test. It also does the work behind the menus: opening and saving
 * the configuration, connecting to the slave over the chosen interface, and running every command
 * of the list in order off the Swing thread, reporting each outcome and the totals.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import gui.MessageBar;
import protocol.Framing;
import protocol.ModbusContext;
import protocol.ModbusLink;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.HelpEofException;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.io.TcpListenerTask;
import uk.co.norrotec.io.UdpConnection;
import uk.co.norrotec.io.UdpServerTask;
import uk.co.norrotec.util.TaskExecutor;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueHolder;
import xml.BooleanElement;
import xml.ElementHandler;
import xml.IntegerElement;
import xml.XmlLoader;
import xml.XmlWriter;

/**
 * The program's runner.
 */
public final class ModTestRunner {
	/** The elements of the slave section, in the order of SettingsPanel.slaveSettings. */
	private static final String[] SLAVE_ELEMENTS = { "slaveid", "responsetimeout",
		"checkconnection", "ignorebytecount", "checkbytecount", "byteorder" };
	final NamedItem info;
	boolean activated;
	boolean autoStart;
	final Trigger startTask = new Trigger();
	final Trigger connectTask = new Trigger();
	private final Trigger disconnectTask = new Trigger();
	final TaskExecutor executor = new TaskExecutor();
	final CommandContext slave = new CommandContext (executor);
	final CommsSettings comms = new CommsSettings();
	final EncodingModel encoding = new EncodingModel();
	AppFrame frame;
	AppContext context;
	MessageBar statusBar;
	CommandEditPanel editor;
	CommandListPanel listView;
	private File configFile;
	/** The open connection to the slave, or null. */
	private Connection connection;
	/** The listening task while the slave is waited for, or null. */
	private volatile Future listenTask;

	public ModTestRunner (NamedItem info) {
		this.info = info;
		startTask.addListener (new ExecutorAction (this, this::runAll));
		connectTask.addListener (new ExecutorAction (this, this::connect));
		disconnectTask.addListener (new ExecutorAction (this, () -> {
			disconnect();
			showStatus ("Disconnected");
		}));
		encoding.listeners.addListener (e -> slave.getConnection().setModbusContext (new ModbusContext (
			slave.getConnection().getModbusContext().getAddressing(), encoding.encoding)));
	}

	/** Reads the command line, then asks for the licence on the Swing thread. */
	public void run (String[] args) {
		File target = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals ("-autostart")) {
				autoStart = true;
			} else {
				target = new File (args[i]);
			}
		}
		EventQueue.invokeLater (new ActivationRequest (this, target));
	}

	final void createWindow() {
		frame = new AppFrame (info.getName());
		frame.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
		context = new AppContext (frame);
		statusBar = new MessageBar ("status", frame);
		editor = new CommandEditPanel (context, slave.getConnection(), slave, frame);
		editor.refresh();
		listView = new CommandListPanel (slave.getCommandList(), editor);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab ("Connection", new SettingsPanel (comms, encoding, slave, statusBar));
		tabs.addTab ("Commands",
			new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, listView, editor.getComponent()));
		tabs.setSelectedIndex (1);
		frame.add (tabs, BorderLayout.CENTER);
		frame.add (statusBar, BorderLayout.SOUTH);
	}

	final void createMenus() {
		JMenuBar bar = new JMenuBar();
		JMenu file = bar.add (new JMenu ("File"));
		file.add ("Open configuration...").addActionListener (e -> {
			File f = chooseFile (false);
			if (f != null) {
				new LoadConfigTask (this, f).run();
			}
		});
		file.add ("Save configuration...").addActionListener (e -> {
			File f = chooseFile (true);
			if (f != null) {
				new SaveConfigTask (this, f).run();
			}
		});
		JMenu link = bar.add (new JMenu ("Connection"));
		final JMenuItem connect = link.add ("Connect");
		connect.addActionListener (e -> connectTask.trigger());
		final JMenuItem disconnect = link.add ("Disconnect");
		disconnect.addActionListener (e -> disconnectTask.trigger());
		disconnect.setEnabled (false);
		context.addStateListener (e -> {
			connect.setEnabled (!context.isRunning());
			disconnect.setEnabled (context.isRunning());
		});
		bar.add (new JMenu ("Test")).add (new ClickAction (this, "Run all"));
		bar.add (new JMenu ("Help")).add (context.getHelpAction ("index"));
		frame.setJMenuBar (bar);
		frame.pack();
		frame.setLocationRelativeTo (null);
	}

	final void showTitle() {
		frame.setTitle (info.getName() + " " + info.getVersion() + " - " + info.getDescription()
			+ (activated ? "" : " (evaluation)"));
	}

	private File chooseFile (boolean save) {
		JFileChooser chooser = new JFileChooser (configFile);
		int choice = save ? chooser.showSaveDialog (frame) : chooser.showOpenDialog (frame);
		return choice == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** Starts a test run. */
	final void runAction() {
		startTask.trigger();
	}

	/**
	 * Reads a configuration file, replacing the command list; false if there is none or it
	 * cannot be read, or a setting in it cannot be used, as reported in the status bar.
	 */
	final boolean loadConfig (File file) {
		if (file == null) {
			return false;
		}
		final boolean[] reported = new boolean[1];
		final ValueHolder[] slaveSettings = SettingsPanel.slaveSettings (slave);
		try (InputStream in = new FileInputStream (file)) {
			slave.getCommandList().clear();
			XmlLoader.load (in, "modtest", new ElementHandler() {
				@Override
				public ElementHandler getChildHandler (String name) {
					switch (name) {
					case "comms":
						return new ConnectionConfigHandler (comms, (id, msg) -> {
							reported[0] = true;
							statusBar.showCodedError (id, msg);
						});
					case "encoding":
						return new EncodingParser (encoding);
					case "slave":
						return new ElementHandler() {
							@Override
							public ElementHandler getChildHandler (String child) {
								int i = Arrays.asList (SLAVE_ELEMENTS).indexOf (child);
								if (i < 0) {
									return null;
								}
								ValueHolder setting = slaveSettings[i];
								if (setting.getValue() instanceof Boolean) {
									return new BooleanElement (setting::setValue);
								}
								return new IntegerElement (i == 0 ? 0 : 1, i == 0 ? 255 : 60000,
									setting::setValue);
							}
						};
					case "commands":
						return slave.getCommandList().createXmlHandler (true);
					default:
						return null;
					}
				}
			});
		} catch (IOException | ValueException e) {
			statusBar.showException (e);
			return false;
		}
		configFile = file;
		return !reported[0];
	}

	/** Writes the configuration file; false if it cannot be written, as reported. */
	final boolean saveConfig (File file) {
		final ValueHolder[] slaveSettings = SettingsPanel.slaveSettings (slave);
		try (XmlWriter writer = new XmlWriter (new FileOutputStream (file), "modtest")) {
			writer.writeObject ("comms", comms);
			writer.writeObject ("encoding", encoding);
			writer.startElement ("slave");
			for (int i = 0; i < SLAVE_ELEMENTS.length; i++) {
				Object value = slaveSettings[i].getValue();
				if (value instanceof Boolean) {
					writer.writeBoolean (SLAVE_ELEMENTS[i], ((Boolean) value).booleanValue());
				} else {
					writer.writeInt (SLAVE_ELEMENTS[i], ((Integer) value).intValue());
				}
			}
			writer.endElement ("slave");
			writer.writeObject ("commands", slave.getCommandList());
		} catch (IOException e) {
			statusBar.showException (e);
			return false;
		}
		configFile = file;
		return true;
	}

	/** Opens the connection the settings give, or starts waiting for the slave. */
	private void connect() throws IOException {
		disconnect();
		String name = comms.interfaceName;
		ConnectionSettings c = comms.getConnection (name);
		Connection conn;
		if (name.equals ("tcp")) {
			listenTask = executor.submit (
				new TcpListenerTask (c.localHost, c.localPort, this::serve, executor, null));
			setState (true, false);
			showStatus ("Waiting for the slave to connect to port " + c.localPort);
			return;
		} else if (name.equals ("udp")) {
			listenTask = executor.submit (
				new UdpServerTask (c.localHost, c.localPort, this::serve, null));
			setState (true, false);
			showStatus ("Waiting for the slave to send to port " + c.localPort);
			return;
		} else if (name.equals ("serial")) {
			SerialSettings s = comms.serialComms;
			conn = new SerialConnection (s.device, s.baud, s.dataBits, s.parity, s.stopBits, null);
		} else if (name.equals ("udpsocket")) {
			conn = new UdpConnection (c.remoteHost, c.remotePort, c.localHost, c.localPort, null);
		} else {
			conn = new SocketConnection (c.remoteHost, c.remotePort, c.localHost, c.localPort, null);
		}
		conn.open();
		attach (conn);
	}

	/**
	 * Hands a connection the slave made to the link, for as long as it is the one in use. A
	 * listening UDP connection first waits for the slave's first datagram, which tells it the
	 * slave's address, and drops that datagram.
	 */
	private void serve (Connection conn) throws IOException, InterruptedException {
		if (conn instanceof UdpConnection) {
			conn.read (new byte[2000], 0, 2000, Integer.MAX_VALUE, true);
		}
		attach (conn);
		synchronized (this) {
			while (connection == conn) {
				wait();
			}
		}
	}

	private void attach (Connection conn) {
		int timeout = ((Integer) slave.getSettings().getResponseTimeout().getValue()).intValue();
		slave.getConnection().setConnection (Framing.createLink (
			conn, comms.packetType, comms.eomTimeout, timeout, null, null));
		// Shown before a waiting run goes on, so its totals come after this in the status bar.
		showStatus ("Connected to " + conn.describe());
		synchronized (this) {
			connection = conn;
			notifyAll();
		}
		setState (true, true);
	}

	private void disconnect() {
		Connection conn;
		Future task;
		synchronized (this) {
			conn = connection;
			connection = null;
			task = listenTask;
			listenTask = null;
			notifyAll();
		}
		slave.getConnection().setConnection (null);
		if (conn != null) {
			conn.close();
		}
		if (task != null) {
			task.cancel (true);
		}
		setState (false, false);
	}

	/** Runs every command of the list in order, connecting first if need be. */
	private void runAll() throws Exception {
		if (slave.getConnection().getConnection() == null && listenTask == null) {
			connect();
		}
		synchronized (this) {
			// A listening interface waits for the slave to reach the program, or for Disconnect.
			while (connection == null && listenTask != null) {
				wait();
			}
		}
		ModbusLink link = slave.getConnection().getConnection();
		if (link == null) {
			throw new HelpEofException ("I100", "Connection closed");
		}
		final List items = new ArrayList();
		EventQueue.invokeAndWait (() -> {
			for (int i = 0; i < listView.rowOrder.getRowCount(); i++) {
				items.add (listView.rowOrder.getItem (i));
			}
		});
		int passed = 0;
		for (int i = 0; i < items.size(); i++) {
			TableItem item = (TableItem) items.get (i);
			item.command.execute (link, slave);
			if (item.getOutcome().equals ("passed")) {
				passed++;
			}
			EventQueue.invokeLater (item::changed);
		}
		showStatus ("Test run: " + passed + " passed, " + (items.size() - passed) + " failed");
		EventQueue.invokeLater (editor::refresh);
	}

	private void setState (boolean running, boolean connected) {
		EventQueue.invokeLater (() -> context.setState (running, connected));
	}

	private void showStatus (String message) {
		EventQueue.invokeLater (() -> statusBar.showMessage (message));
	}

	/** Shows in the status bar why background work failed. */
	final void report (Exception e) {
		EventQueue.invokeLater (() -> statusBar.showException (e));
	}
}
