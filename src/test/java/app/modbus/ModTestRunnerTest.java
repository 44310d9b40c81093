/*
 * Starts the program through ModTestRunner, behind the licence gate (an evaluation in a fresh
 * home folder), against the slave stand-in: a configuration file with -autostart runs its
 * commands and reports each outcome, a saved configuration loads back the same, a connection
 * to a closed port reports why it failed, and a UDP-listening master runs all once the slave sends.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protocol.Framing;
import protocol.ValueEncoding;
import slave.ModbusSlave;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * All tests share one slave on a free TCP port and a temporary home folder. user.home points there
 * from before the first runner starts until after the last test.
 */
class ModTestRunnerTest {
    @TempDir
    static Path dir;

    private static ModbusSlave slave;

    /**
     * Read when the class is loaded, before startSlave changes it, so stopSlave can restore the
     * real home folder.
     */
    private static final String HOME = System.getProperty("user.home");

    private static int port;

    private static final NamedItem INFO = new NamedItem() {
        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        public String getName() {
            return "ModTest";
        }

        @Override
        public String getDescription() {
            return "Modbus Tester";
        }
    };

    @BeforeAll
    static void startSlave() throws Exception {
        System.setProperty("user.home", dir.toString());
        slave = new ModbusSlave(1);
        port = slave.listenTcp(0);
    }

    @AfterAll
    static void stopSlave() {
        System.setProperty("user.home", HOME);
        slave.close();
    }

    /** Waits up to 10 s for a condition checked on the Swing thread. */
    private static void await(final Callable<Boolean> condition) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final boolean[] met = new boolean[1];
        // 100 tries with 100 ms sleeps give about 10 s, and the loop stops early once the
        // condition holds. The sleep is outside invokeAndWait, so the Swing thread stays free
        // meanwhile.
        for (int i = 0; i < 100 && !met[0]; i++) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    met[0] = condition.call();
                }
                catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (!met[0]) {
                Thread.sleep(100);
            }
        }
        // Fails the test if the condition never held within the tries.
        assertTrue(met[0]);
    }

    private static ModTestRunner start(final String... args) throws Exception {
        final ModTestRunner runner = new ModTestRunner(INFO);
        runner.run(args);
        // Every test touches the frame only after this wait sees it created and visible.
        await(() -> runner.frame != null && runner.frame.isVisible());
        return runner;
    }

    private static void onSwing(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** A configuration with the stand-in's port and three commands: two pass, one fails. */
    private static File writeConfig(final String name) throws Exception {
        // A separate runner is used only to build the file, and its frame is disposed once the
        // file is saved.
        final ModTestRunner runner = start();
        final File file = dir.resolve(name).toFile();
        final ValueType i16 = ValueType.int16;
        onSwing(() -> {
            // Points the saved socket connection at the slave's port, so a runner loading this
            // file reaches it.
            runner.comms.getConnection("socket").remotePort = port;
            final CommandList list = runner.slave.getCommandList();
            list.add(new WriteSingleRegisterCommand("write", 1, 10, i16, 10, i16.fromInt(5)));
            list.add(new ReadInputRegistersCommand(3, "read", 1, 10, 1, i16, 10, null,
                new Value[] {i16.fromInt(5)}));
            // Register 10 holds 5 after the first command, so "read" passes and "wrong", expecting
            // 6, fails.
            list.add(new ReadInputRegistersCommand(3, "wrong", 1, 10, 1, i16, 10, null,
                new Value[] {i16.fromInt(6)}));
            assertTrue(runner.saveConfig(file));
            runner.frame.dispose();
        });
        return file;
    }

    @Test
    void autoStartRunsTheConfigurationAndReportsEachOutcome() throws Exception {
        final ModTestRunner runner = start("-autostart", writeConfig("run.xml").getPath());
        // The exact counts are asserted only after the run has reported, because the status text
        // changes while the run is going on.
        await(() -> runner.statusBar.getText().startsWith("Test run"));
        onSwing(() -> {
            assertEquals("Test run: 2 passed, 1 failed", runner.statusBar.getText());
            final ItemTableModel rows = runner.listView.rowOrder;
            // Column 2 of each row holds that command's outcome text, in list order.
            assertEquals("passed", rows.getValueAt(0, 2));
            assertEquals("passed", rows.getValueAt(1, 2));
            assertEquals("failed", rows.getValueAt(2, 2));
            runner.frame.dispose();
        });
    }

    @Test
    void aSavedConfigurationLoadsBackTheSame() throws Exception {
        final ModTestRunner first = start(writeConfig("first.xml").getPath());
        final File saved = dir.resolve("saved.xml").toFile();
        onSwing(() -> {
            // Settings are moved away from their defaults, so the round trip shows each one is
            // saved and loaded.
            first.comms.interfaceName = "udpsocket";
            first.comms.packetType = Framing.RTU;
            first.comms.eomTimeout = 77;
            first.comms.getConnection("tcp").localPort = 1502;
            first.slave.getSettings().getSlaveId().setValue(5);
            first.slave.getSettings().getResponseTimeout().setValue(1500);
            first.slave.getParams().getCheckConnection().setValue(Boolean.FALSE);
            first.encoding.encoding = new ValueEncoding(true, false, true);
            // A file that begins with a command that no panel shows loads whole.
            final CommandList list = first.slave.getCommandList();
            final Value[] bytes = {ValueType.int8.fromInt(1)};
            list.add(new RawDataCommand("raw", bytes, null, bytes));
            // Moves the raw command, appended at index 3 after the three configured ones, to index
            // 0. The file then begins with it.
            list.moveRange(3, 3, 0);
            assertTrue(first.saveConfig(saved));
            first.frame.dispose();
        });
        final ModTestRunner second = start(saved.getPath());
        final File again = dir.resolve("again.xml").toFile();
        onSwing(() -> {
            assertEquals("udpsocket", second.comms.interfaceName);
            assertEquals(1502, second.comms.getConnection("tcp").localPort);
            assertEquals(5, second.slave.getSettings().getSlaveId().getValue());
            assertTrue(second.encoding.encoding.isLittleEndian());
            assertEquals(4, second.slave.getCommandList().size());
            // Index 3 now holds "wrong", the last of the configured commands, and it must load
            // back equal.
            assertEquals(first.slave.getCommandList().getCommandAt(3),
                second.slave.getCommandList().getCommandAt(3));
            assertTrue(second.saveConfig(again));
            second.frame.dispose();
        });
        // Byte-for-byte equality of the two saves shows that loading and saving again changes
        // nothing, including settings not checked one by one above.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));
    }

    @Test
    void aClosedPortIsReported() throws Exception {
        final int closed;
        // Binding port 0 and closing the socket leaves a port number with nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        final ModTestRunner runner = start();
        onSwing(() -> {
            runner.comms.getConnection("socket").remotePort = closed;
            runner.connectTask.trigger();
        });
        await(() -> runner.statusBar.getText().endsWith("(I122)"));
        onSwing(() -> {
            assertFalse(runner.context.isConnected());
            runner.frame.dispose();
        });
    }

    @Test
    void aUdpListeningMasterRunsAllOnceTheSlaveSendsFirst() throws Exception {
        final int local;
        // The same free-port trick for UDP gives the master a local port to listen on.
        try (DatagramSocket s = new DatagramSocket(0)) {
            local = s.getLocalPort();
        }
        final ModTestRunner runner = start();
        final ValueType i16 = ValueType.int16;
        onSwing(() -> {
            runner.comms.interfaceName = "udp";
            runner.comms.getConnection("udp").localHost = "127.0.0.1";
            runner.comms.getConnection("udp").localPort = local;
            runner.slave.getCommandList().add(new ReadInputRegistersCommand(4, "read", 1, 7, 1,
                i16, 10, null, new Value[] {i16.fromInt(7)}));
            // Started before any slave exists, so the runner must wait for the slave to send
            // first.
            runner.startTask.trigger();
        });
        await(() -> runner.statusBar.getText().startsWith("Waiting for the slave"));
        final ModbusSlave sender = new ModbusSlave(1);
        try {
            // The sender listens on its own free UDP port with the master's address as its peer.
            // The runner, waiting at this point, then runs its one command.
            sender.listenUdp(0, new InetSocketAddress("127.0.0.1", local));
            await(() -> runner.statusBar.getText().startsWith("Test run"));
            onSwing(() -> {
                assertEquals("Test run: 1 passed, 0 failed", runner.statusBar.getText());
                runner.frame.dispose();
            });
        }
        finally {
            // Closed in finally, so the sender's port is released even when an assertion fails.
            sender.close();
        }
    }
}
