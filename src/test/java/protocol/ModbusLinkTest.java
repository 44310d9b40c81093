/*
 * One request and response per framing against the slave stand-in (Modbus/TCP over TCP and UDP,
 * RTU over a socat pseudo-terminal pair), and the failures the commands expect: an exception
 * response, a CRC mismatch and a time-out.
 */
package protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slave.ModbusSlave;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.io.UdpConnection;

class ModbusLinkTest {
    /**
     * Per-value addressing, with the encoding most tests use. The littleEndian context below
     * differs only in the first encoding flag.
     */
    private static final ModbusContext PLAIN =
        new ModbusContext(Addressing.PER_VALUE, new ValueEncoding(false, true, false));

    private static ModbusSlave slave;
    private static int tcpPort;
    private static int udpPort;

    /** Values of one kind at consecutive addresses, as a command's data source holds them. */
    private static final class Values extends RegisterContext {
        private final int base;
        private final int width;
        private final boolean isFloat;
        final double[] values;

        Values(final ModbusContext context, final int base, final int width,
            final boolean isFloat, final double... values) {
            super(context, null);
            this.base = base;
            this.width = width;
            this.isFloat = isFloat;
            this.values = values;
        }

        private int index(final int address) throws ModbusException {
            // The distance from base is divided by the address step for one value. The context's
            // addressing sets that step, so one class serves both per-value and per-register
            // numbering.
            final int i = (address - base) / getAddressing().getAddressIncrement(width);
            // An address before base or past the last value is reported through
            // ProtocolErrors.report with the address.
            if (i < 0 || i >= values.length) {
                ProtocolErrors.report(null, "No register at address " + address);
            }
            return i;
        }

        @Override
        public int getRegisterWidth(final int address) {
            return width;
        }

        @Override
        public boolean usesSignedValues(final int address) {
            return true;
        }

        @Override
        public boolean usesFloatValues(final int address) {
            return isFloat;
        }

        @Override
        public int getRadix(final int address) {
            return 10;
        }

        @Override
        public void setLongValue(final int address, final long value) throws ModbusException {
            // Long values are stored as doubles, and getLongValue truncates them back.
            values[index(address)] = value;
        }

        @Override
        public void setDoubleValue(final int address, final double value)
        throws ModbusException {
            values[index(address)] = value;
        }

        @Override
        public long getLongValue(final int address) throws ModbusException {
            return (long) values[index(address)];
        }

        @Override
        public double getDoubleValue(final int address) throws ModbusException {
            return values[index(address)];
        }
    }

    @BeforeAll
    static void startSlave() throws Exception {
        slave = new ModbusSlave(1);
        // Port 0 lets the system choose a free port. The bound port is returned for the clients.
        tcpPort = slave.listenTcp(0);
        udpPort = slave.listenUdp(0, null);
    }

    @AfterAll
    static void stopSlave() {
        slave.close();
    }

    private static SocketConnection tcp(final int port) throws Exception {
        final SocketConnection c = new SocketConnection("127.0.0.1", port, null, 0, null);
        c.open();
        return c;
    }

    @Test
    void tcpMbapWritesRegistersAndReadsThemBack() throws Exception {
        final SocketConnection c = tcp(tcpPort);
        try {
            final List<String> trace = new ArrayList<>();
            // The fourth argument is the reply time-out in milliseconds, which timeoutIsCode11
            // cuts to 300. The trace records each frame's direction and length.
            final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 2000,
                (dir, buf, off, len) -> trace.add(dir + len), null);
            new ModbusClient(new Values(PLAIN, 100, 1, false, 1, -2, 300), link, 1, 0,
                false, true, false).writeRegisters(100, 3);
            final Values back = new Values(PLAIN, 100, 1, false, 0, 0, 0);
            new ModbusClient(back, link, 1, 0, false, true, false).readHoldingRegisters(100, 3);
            assertArrayEquals(new double[] {1, -2, 300}, back.values);
            // Writing three registers sends 7 MBAP bytes + function + address + count + byte count
            // + 6 data bytes = 19 and gets back 7 + 1 + 2 + 2 = 12. The read request is also 12,
            // and its reply is 7 + 1 + byte count + 6 = 15.
            assertEquals(List.of(">19", "<12", ">12", "<15"), trace);
        }
        finally {
            c.close();
        }
    }

    @Test
    void wideValuesFollowTheEncoding() throws Exception {
        final SocketConnection c = tcp(tcpPort);
        try {
            final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 2000, null, null);
            final ModbusContext littleEndian = new ModbusContext(Addressing.PER_REGISTER,
                new ValueEncoding(true, true, false));
            new ModbusClient(new Values(littleEndian, 300, 2, true, 1.5, -2.25), link, 1, 0,
                false, true, false).writeRegisters(300, 2);
            final Values words = new Values(PLAIN, 300, 1, false, new double[4]);
            new ModbusClient(words, link, 1, 0, false, true, false).readHoldingRegisters(300, 4);
            // 1.5 is 0x3FC00000 and -2.25 is 0xC0100000 as floats. Read as single registers, each
            // value's low word comes first. 0xC010 is read as a signed value, so the expected
            // value is cast to short.
            assertArrayEquals(new double[] {0, 0x3FC0, 0, (short) 0xC010}, words.values);
            final Values floats = new Values(littleEndian, 300, 2, true, 0, 0);
            // Reading back through the same two-register context puts the words back together into
            // the original floats.
            new ModbusClient(floats, link, 1, 0, false, true, false).readHoldingRegisters(300, 2);
            assertArrayEquals(new double[] {1.5, -2.25}, floats.values);
        }
        finally {
            c.close();
        }
    }

    @Test
    void udpMbapReportsSlaveId() throws Exception {
        final UdpConnection c = new UdpConnection("127.0.0.1", udpPort, null, 0, null);
        c.open();
        try {
            final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 2000, null, null);
            // Function 17 (report slave ID) takes no data. Byte 0 of the reply is its byte count,
            // so checkLength(byte 0 + 1) covers the whole reply.
            final Response r = link.send(new Request(1, 17, link.transactionId(), new byte[0]));
            r.checkLength(r.getByte(0) + 1);
            assertEquals(1, r.getByte(1));
            // The run indicator is 0xFF, which marks the slave as running.
            assertEquals(0xFF, r.getByte(2));
        }
        finally {
            c.close();
        }
    }

    @Test
    void rtuOverPseudoTerminals() throws Exception {
        // The test is skipped, not failed, when no socat is found on the PATH.
        assumeTrue(Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
            .anyMatch(dir -> new File(dir, "socat").canExecute()), "socat is not installed");
        // socat logs the two pseudo-terminal paths to its standard error, sent to a file.
        final File log = File.createTempFile("socat", ".log");
        log.deleteOnExit();
        // socat links two raw pseudo-terminals without echo. Each "-d" raises its logging, so it
        // logs the paths it creates.
        final Process socat = new ProcessBuilder("socat", "-d", "-d",
            "pty,raw,echo=0", "pty,raw,echo=0").redirectError(log).start();
        try {
            List<String> paths = List.of();
            // The loop polls every 50 ms for up to 200 rounds, about 10 seconds, until both paths
            // are logged.
            for (int i = 0; i < 200 && paths.size() < 2; i++) {
                Thread.sleep(50);
                paths = Files.readAllLines(log.toPath()).stream().filter(l -> l.contains("PTY is "))
                    .map(l -> l.substring(l.indexOf("PTY is ") + 7).trim())
                    .collect(Collectors.toList());
            }
            assertEquals(2, paths.size());
            // The slave serves RTU on one end of the pair, and the client opens the other.
            slave.serveRtu(paths.get(0), 5);
            final SerialConnection c = new SerialConnection(paths.get(1), 19200, 8,
                SerialConnection.PARITY_NONE, 1, null);
            c.open();
            try {
                final ModbusLink link = Framing.createLink(c, Framing.RTU, 30, 2000, null, null);
                final MessageBuilder out = new MessageBuilder();
                // Function 8 with sub-function 0 asks the slave to return the query data, so the
                // reply word at offset 2 must be 0x1234 again.
                out.addWord(0);
                out.addWord(0x1234);
                final Response r = link.send(new Request(1, 8, link.transactionId(),
                    out.toByteArray()));
                r.checkLength(4);
                assertEquals(0x1234, r.getWord(2));
            }
            finally {
                c.close();
            }
        }
        finally {
            socat.destroy();
            socat.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    void clientReadsTheFifoQueueAndSeveralFileRecords() throws Exception {
        final SocketConnection c = tcp(tcpPort);
        try {
            final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 2000, null, null);
            // At the FIFO address the first register holds the count, 3, followed by that many
            // entries. readFifoQueue returns only the three entries.
            final Values regs = new Values(PLAIN, 500, 1, false, 3, 0x0F0F, 7, 8);
            final ModbusClient registers = new ModbusClient(regs, link, 1, 0, false, true, false);
            registers.writeRegisters(500, 4);
            assertArrayEquals(new int[] {0x0F0F, 7, 8}, registers.readFifoQueue(500));
            // Each record's last constructor argument equals the number of words written to it: 2
            // for {1, 2} and 1 for {3}.
            final FileRecord[] records = {new FileRecord(4, 7, 2), new FileRecord(5, 0, 1)};
            registers.writeFileRecords(records, new int[][] {{1, 2}, {3}});
            assertArrayEquals(new int[][] {{1, 2}, {3}}, registers.readFileRecords(records));
        }
        finally {
            c.close();
        }
    }

    @Test
    void exceptionResponseIsReturnedAsSuch() throws Exception {
        final SocketConnection c = tcp(tcpPort);
        try {
            final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 2000, null, null);
            // 9999 is outside the slave's registers, so the slave answers with exception code 2,
            // illegal data address. isResponse is true because the error came from the slave.
            final ModbusException e = assertThrows(ModbusException.class, () ->
                new ModbusClient(new Values(PLAIN, 9999, 1, false, 0, 0), link, 1, 0,
                    false, true, false).readHoldingRegisters(9999, 2));
            assertTrue(e.isResponse());
            assertEquals(2, e.getErrorCode());
        }
        finally {
            c.close();
        }
    }

    @Test
    void crcMismatchIsCode11() throws Exception {
        try (ServerSocket server = new ServerSocket()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            // A peer that answers RTU frames as the stand-in does, with one CRC bit flipped.
            final Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    final byte[] buf = new byte[256];
                    final int n = s.getInputStream().read(buf);
                    // Flipping the lowest bit of the last byte changes the CRC, so the client's
                    // check must reject the reply.
                    final byte[] reply = slave.answerRtu(Arrays.copyOf(buf, n));
                    reply[reply.length - 1] ^= 1;
                    s.getOutputStream().write(reply);
                    // This blocking read holds the socket open until the client closes. The client
                    // then sees the damaged reply and not an end of stream.
                    s.getInputStream().read();
                }
                catch (Exception e) {
                    // the test fails on its side
                }
            });
            peer.start();
            final SocketConnection c = tcp(server.getLocalPort());
            try {
                final ModbusLink link = Framing.createLink(c, Framing.RTU, 30, 2000, null, null);
                final ModbusException e = assertThrows(ModbusException.class, () ->
                    link.send(new Request(1, 7, link.transactionId(), new byte[0])));
                // A CRC mismatch gets the same code 11 as a time-out, and isResponse is false
                // because the error was found locally.
                assertEquals(11, e.getErrorCode());
                assertFalse(e.isResponse());
            }
            finally {
                c.close();
                // The wait is bounded, so a peer stuck in accept or read cannot hang the test.
                peer.join(5000);
            }
        }
    }

    @Test
    void timeoutIsCode11() throws Exception {
        // A listening socket that never answers.
        try (ServerSocket silent = new ServerSocket()) {
            silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            final Connection c = tcp(silent.getLocalPort());
            try {
                // The system completes the TCP connection even though accept is never called, so
                // open succeeds. The 300 ms time-out then expires on the reply.
                final ModbusLink link = Framing.createLink(c, Framing.TCP, 20, 300, null, null);
                final ModbusException e = assertThrows(ModbusException.class, () ->
                    link.send(new Request(1, 11, link.transactionId(), new byte[0])));
                assertEquals(11, e.getErrorCode());
                // This is the same help id that ConnectionTest expects from a plain read time-out.
                assertEquals("I120", e.getHelpId());
                assertFalse(e.isResponse());
            }
            finally {
                c.close();
            }
        }
    }
}
