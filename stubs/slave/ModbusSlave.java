/*
 * A stand-in for a Modbus slave device, for trying and testing the program on a machine that has
 * no device. It keeps its own state: 10000 coils, discrete inputs, holding and input registers;
 * FIFO queues in the holding registers (the pointer register holds the count, the queue follows
 * it); files 1 to 10 of 10000 records; the exception status (coils 0 to 7); the diagnostic
 * counters, the event counter and event log; the slave id bytes and the device identification
 * objects. It answers functions 1-8, 11, 12, 15-17, 20-24 and 43/14 from that state, keeps what
 * is written, and sends exception responses: 1 for an unknown function, 2 for a bad address, 3
 * for a bad count or value. Discrete inputs are on at odd addresses and each input register
 * holds its own address, since no function writes them.
 *
 * It listens on 127.0.0.1 only: Modbus/TCP (MBAP) on a TCP port and on a UDP port, and Modbus
 * RTU on a serial path such as one end of a socat pseudo-terminal pair, with a frame ended by
 * silence. It answers its own unit id only (RTU unit 0 is a broadcast: done, not answered).
 *
 *   java stubs/slave/ModbusSlave.java --tcp 5020 [--udp 5020] [--rtu /dev/pts/N] [--unit 1]
 *
 * With --udp-to HOST:PORT before --udp, it plays a slave that reaches a listening master: its UDP
 * port first sends one datagram there, then answers as usual.
 *
 * Plain JDK, one file, so that the command above runs it from a clean clone; the tests compile it
 * and start it in their own process.
 */
package slave;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Modbus slave that answers from its own state.
 */
public final class ModbusSlave implements Closeable {
    /** The number of coils, discrete inputs, holding and input registers. */
    static final int SIZE = 10000;

    /** Files 1 to FILES exist. */
    static final int FILES = 10;

    private final int unitId;
    private final boolean[] coils = new boolean[SIZE];
    private final boolean[] discreteInputs = new boolean[SIZE];
    private final int[] holding = new int[SIZE];
    private final int[] input = new int[SIZE];
    private final int[][] files = new int[FILES + 1][];
    private final byte[] slaveIdData;
    private final TreeMap<Integer, String> objects = new TreeMap<>();

    /** The event log, most recent first, at most 64 events. */
    private final ArrayDeque<Integer> events = new ArrayDeque<>();

    private int eventCount;
    private int busMessages;
    private int commErrors;
    private int exceptionCount;
    private int slaveMessages;
    private int noResponses;
    private int diagnosticRegister;

    /** The sockets and streams to close. */
    private final List<Closeable> endpoints = new ArrayList<>();

    /** An exception response to send. */
    private static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(final int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /**
     * Creates the slave.
     * @param unitId The unit id it answers.
     */
    public ModbusSlave(final int unitId) {
        this.unitId = unitId;
        for (int i = 0; i < SIZE; i++) {
            discreteInputs[i] = i % 2 == 1;
            input[i] = i;
        }
        for (int f = 1; f <= FILES; f++) {
            files[f] = new int[SIZE];
        }
        final byte[] text = "Modbus slave stand-in".getBytes(StandardCharsets.US_ASCII);
        slaveIdData = new byte[2 + text.length];
        slaveIdData[0] = (byte) unitId;
        slaveIdData[1] = (byte) 0xFF;
        System.arraycopy(text, 0, slaveIdData, 2, text.length);
        objects.put(0, "Stand-in");
        objects.put(1, "SLAVE-1");
        objects.put(2, "1.0");
        objects.put(3, "http://localhost/");
        objects.put(4, "Modbus slave stand-in");
        objects.put(5, "Stand-in");
        objects.put(6, "ModbusSlave");
        objects.put(0x80, "Keeps what is written");
    }

    /**
     * Starts the slave from the command line and runs until killed.
     * @param args --tcp PORT, --udp PORT, --rtu PATH, --unit ID, --eom MS (RTU silence),
     *     --udp-to HOST:PORT (where the UDP port sends first).
     * @throws Exception if an option is wrong or a port cannot be opened.
     */
    public static void main(final String[] args) throws Exception {
        int unit = 1;
        int eom = 10;
        InetSocketAddress udpTo = null;
        final List<String> starts = new ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            final String option = args[i];
            if (i + 1 == args.length
                || !List.of("--unit", "--eom", "--tcp", "--udp", "--rtu", "--udp-to").contains(option)) {
                starts.clear();
                break;
            }
            if (option.equals("--unit")) {
                unit = Integer.parseInt(args[i + 1]);
            }
            else if (option.equals("--eom")) {
                eom = Integer.parseInt(args[i + 1]);
            }
            else if (option.equals("--udp-to")) {
                final String[] to = args[i + 1].split(":");
                udpTo = new InetSocketAddress(to[0], Integer.parseInt(to[1]));
            }
            else {
                starts.add(option);
                starts.add(args[i + 1]);
            }
        }
        if (starts.isEmpty()) {
            System.err.println("usage: java stubs/slave/ModbusSlave.java [--unit ID] [--eom MS]"
                + " [--udp-to HOST:PORT] --tcp PORT | --udp PORT | --rtu PATH ...");
            System.exit(2);
        }
        final ModbusSlave slave = new ModbusSlave(unit);
        for (int i = 0; i < starts.size(); i += 2) {
            final String value = starts.get(i + 1);
            switch (starts.get(i)) {
                case "--tcp":
                    System.out.println("Modbus/TCP on 127.0.0.1:"
                        + slave.listenTcp(Integer.parseInt(value)));
                    break;
                case "--udp":
                    System.out.println("Modbus/UDP on 127.0.0.1:"
                        + slave.listenUdp(Integer.parseInt(value), udpTo));
                    break;
                default:
                    slave.serveRtu(value, eom);
                    System.out.println("Modbus RTU on " + value);
                    break;
            }
        }
        System.out.println("Modbus slave stand-in, unit " + unit + "; stop with Ctrl-C");
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /**
     * Listens for Modbus/TCP on a loopback TCP port.
     * @param port The port, or 0 for any.
     * @return The port.
     * @throws IOException if the port cannot be bound.
     */
    public int listenTcp(final int port) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        addEndpoint(server);
        start("tcp-accept", () -> {
            while (true) {
                final Socket socket = server.accept();
                addEndpoint(socket);
                start("tcp", () -> serveTcp(socket));
            }
        });
        return server.getLocalPort();
    }

    /**
     * Listens for Modbus/TCP frames, one per datagram, on a loopback UDP port.
     * @param port The port, or 0 for any.
     * @param first Where the port sends one datagram before it answers, or null.
     * @return The port.
     * @throws IOException if the port cannot be bound.
     */
    public int listenUdp(final int port, final InetSocketAddress first) throws IOException {
        final DatagramSocket socket =
            new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        addEndpoint(socket);
        if (first != null) {
            socket.send(new DatagramPacket(new byte[] {0}, 1, first));
        }
        start("udp", () -> {
            final byte[] buf = new byte[300];
            while (true) {
                final DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                final byte[] reply = answerMbap(Arrays.copyOf(buf, packet.getLength()));
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length,
                        packet.getSocketAddress()));
                }
            }
        });
        return socket.getLocalPort();
    }

    /**
     * Serves Modbus RTU on a serial path, such as a pseudo-terminal in raw mode.
     * @param path The path.
     * @param eomMs The silence that ends a frame, in ms.
     * @throws IOException if the path cannot be opened.
     */
    public void serveRtu(final String path, final int eomMs) throws IOException {
        final FileInputStream in = new FileInputStream(path);
        final FileOutputStream out = new FileOutputStream(path);
        addEndpoint(in);
        addEndpoint(out);
        start("rtu", () -> {
            while (true) {
                final byte[] frame = readFrame(in, eomMs);
                if (frame == null) {
                    return;
                }
                final byte[] reply = answerRtu(frame);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        });
    }

    /** Stops listening. */
    @Override
    public void close() {
        synchronized (endpoints) {
            for (final Closeable c : endpoints) {
                try {
                    c.close();
                }
                catch (IOException e) {
                    // already closed
                }
            }
            endpoints.clear();
        }
    }

    private void addEndpoint(final Closeable c) {
        synchronized (endpoints) {
            endpoints.add(c);
        }
    }

    /** A loop that ends with an I/O error, such as its socket being closed. */
    private interface Loop {
        void run() throws IOException, InterruptedException;
    }

    private static void start(final String name, final Loop loop) {
        final Thread t = new Thread(() -> {
            try {
                loop.run();
            }
            catch (IOException | InterruptedException e) {
                // closed
            }
        }, "slave-" + name);
        t.setDaemon(true);
        t.start();
    }

    /** Answers MBAP frames on one TCP connection until it closes. */
    private void serveTcp(final Socket socket) throws IOException {
        try (socket) {
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            final OutputStream out = socket.getOutputStream();
            while (true) {
                final byte[] header = new byte[7];
                in.readFully(header);
                final int length = word(header, 4);
                if (length < 2 || length > 254) {
                    return;
                }
                final byte[] adu = Arrays.copyOf(header, 6 + length);
                in.readFully(adu, 7, length - 1);
                final byte[] reply = answerMbap(adu);
                if (reply != null) {
                    out.write(reply);
                }
            }
        }
    }

    /**
     * Answers one Modbus/TCP frame.
     * @param adu The frame, MBAP header first.
     * @return The reply, or null for none.
     */
    public byte[] answerMbap(final byte[] adu) {
        if (adu.length < 8 || word(adu, 2) != 0 || word(adu, 4) != adu.length - 6) {
            return null;
        }
        synchronized (this) {
            busMessages++;
        }
        if ((adu[6] & 0xFF) != unitId) {
            return null;
        }
        final byte[] pdu = answer(Arrays.copyOfRange(adu, 7, adu.length));
        final byte[] reply = Arrays.copyOf(adu, 7 + pdu.length);
        reply[4] = (byte) ((pdu.length + 1) >> 8);
        reply[5] = (byte) (pdu.length + 1);
        System.arraycopy(pdu, 0, reply, 7, pdu.length);
        return reply;
    }

    /** Reads one RTU frame: bytes until the line is silent for eomMs. Null at the end. */
    private static byte[] readFrame(final InputStream in, final int eomMs)
    throws IOException, InterruptedException {
        final int first = in.read();
        if (first < 0) {
            return null;
        }
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(first);
        long last = System.nanoTime();
        while (System.nanoTime() - last < eomMs * 1_000_000L) {
            final int n = in.available();
            if (n > 0) {
                final byte[] buf = new byte[n];
                frame.write(buf, 0, in.read(buf));
                last = System.nanoTime();
            }
            else {
                Thread.sleep(1);
            }
        }
        return frame.toByteArray();
    }

    /**
     * Answers one RTU frame.
     * @param frame The frame, CRC last.
     * @return The reply, or null for none.
     */
    public byte[] answerRtu(final byte[] frame) {
        final int n = frame.length;
        if (n < 4 || crc16(frame, n - 2) != ((frame[n - 2] & 0xFF) | (frame[n - 1] & 0xFF) << 8)) {
            synchronized (this) {
                commErrors++;
            }
            return null;
        }
        synchronized (this) {
            busMessages++;
        }
        final int unit = frame[0] & 0xFF;
        if (unit != unitId && unit != 0) {
            return null;
        }
        final byte[] pdu = answer(Arrays.copyOfRange(frame, 1, n - 2));
        if (unit == 0) {
            synchronized (this) {
                noResponses++;
            }
            return null;
        }
        final byte[] reply = new byte[pdu.length + 3];
        reply[0] = (byte) unitId;
        System.arraycopy(pdu, 0, reply, 1, pdu.length);
        final int crc = crc16(reply, pdu.length + 1);
        reply[pdu.length + 1] = (byte) crc;
        reply[pdu.length + 2] = (byte) (crc >> 8);
        return reply;
    }

    /** Computes the Modbus CRC-16 of the first len bytes. */
    static int crc16(final byte[] buf, final int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * Carries out a request and counts it.
     * @param pdu The function code and data.
     * @return The response: the function code and data, or an exception response.
     */
    synchronized byte[] answer(final byte[] pdu) {
        slaveMessages++;
        addEvent(0x80);
        final int function = pdu[0] & 0xFF;
        try {
            final byte[] reply = execute(function, pdu);
            if (function != 11 && function != 12) {
                eventCount++;
            }
            addEvent(0x40);
            return reply;
        }
        catch (Fault f) {
            exceptionCount++;
            addEvent(0x40 | (f.code <= 3 ? 0x01 : f.code == 4 ? 0x02 : f.code <= 6 ? 0x04 : 0x08));
            return new byte[] {(byte) (function | 0x80), (byte) f.code};
        }
    }

    private void addEvent(final int event) {
        events.addFirst(event);
        if (events.size() > 64) {
            events.removeLast();
        }
    }

    private byte[] execute(final int function, final byte[] p) throws Fault {
        final Out out = new Out(function);
        switch (function) {
            case 1: case 2: {
                need(p, 5);
                final int address = word(p, 1);
                final int count = count(word(p, 3), 2000);
                range(address, count);
                final boolean[] bits = function == 1 ? coils : discreteInputs;
                final byte[] bytes = new byte[(count + 7) / 8];
                for (int i = 0; i < count; i++) {
                    if (bits[address + i]) {
                        bytes[i / 8] |= 1 << (i % 8);
                    }
                }
                return out.add(bytes.length).add(bytes).bytes();
            }
            case 3: case 4: {
                need(p, 5);
                final int address = word(p, 1);
                final int count = count(word(p, 3), 125);
                range(address, count);
                out.add(2 * count);
                for (int i = 0; i < count; i++) {
                    out.word((function == 3 ? holding : input)[address + i]);
                }
                return out.bytes();
            }
            case 5: {
                need(p, 5);
                final int address = word(p, 1);
                final int value = word(p, 3);
                if (value != 0 && value != 0xFF00) {
                    throw new Fault(3);
                }
                range(address, 1);
                coils[address] = value != 0;
                return Arrays.copyOf(p, 5);
            }
            case 6: {
                need(p, 5);
                final int address = word(p, 1);
                range(address, 1);
                holding[address] = word(p, 3);
                return Arrays.copyOf(p, 5);
            }
            case 7: {
                int status = 0;
                for (int i = 0; i < 8; i++) {
                    status |= coils[i] ? 1 << i : 0;
                }
                return out.add(status).bytes();
            }
            case 8:
                return diagnostics(p, out);
            case 11:
                return out.word(0).word(eventCount).bytes();
            case 12: {
                out.add(6 + events.size()).word(0).word(eventCount).word(busMessages);
                for (final int event : events) {
                    out.add(event);
                }
                return out.bytes();
            }
            case 15: {
                need(p, 6);
                final int address = word(p, 1);
                final int count = count(word(p, 3), 1968);
                if ((p[5] & 0xFF) != (count + 7) / 8) {
                    throw new Fault(3);
                }
                need(p, 6 + (count + 7) / 8);
                range(address, count);
                for (int i = 0; i < count; i++) {
                    coils[address + i] = (p[6 + i / 8] >> (i % 8) & 1) != 0;
                }
                return Arrays.copyOf(p, 5);
            }
            case 16: {
                need(p, 6);
                final int address = word(p, 1);
                final int count = count(word(p, 3), 123);
                if ((p[5] & 0xFF) != 2 * count) {
                    throw new Fault(3);
                }
                need(p, 6 + 2 * count);
                range(address, count);
                for (int i = 0; i < count; i++) {
                    holding[address + i] = word(p, 6 + 2 * i);
                }
                return Arrays.copyOf(p, 5);
            }
            case 17:
                return out.add(slaveIdData.length).add(slaveIdData).bytes();
            case 20:
                return readFileRecords(p, out);
            case 21:
                return writeFileRecords(p);
            case 22: {
                need(p, 7);
                final int address = word(p, 1);
                range(address, 1);
                final int and = word(p, 3);
                holding[address] = (holding[address] & and) | (word(p, 5) & ~and & 0xFFFF);
                return Arrays.copyOf(p, 7);
            }
            case 23: {
                need(p, 10);
                final int readAddress = word(p, 1);
                final int readCount = count(word(p, 3), 125);
                final int writeAddress = word(p, 5);
                final int writeCount = count(word(p, 7), 121);
                if ((p[9] & 0xFF) != 2 * writeCount) {
                    throw new Fault(3);
                }
                need(p, 10 + 2 * writeCount);
                range(readAddress, readCount);
                range(writeAddress, writeCount);
                for (int i = 0; i < writeCount; i++) {
                    holding[writeAddress + i] = word(p, 10 + 2 * i);
                }
                out.add(2 * readCount);
                for (int i = 0; i < readCount; i++) {
                    out.word(holding[readAddress + i]);
                }
                return out.bytes();
            }
            case 24: {
                need(p, 3);
                final int address = word(p, 1);
                range(address, 1);
                final int count = holding[address];
                if (count > 31) {
                    throw new Fault(3);
                }
                range(address + 1, count);
                out.word(2 + 2 * count).word(count);
                for (int i = 1; i <= count; i++) {
                    out.word(holding[address + i]);
                }
                return out.bytes();
            }
            case 43:
                return deviceIdentification(p, out);
            default:
                throw new Fault(1);
        }
    }

    /** Function 8, by sub-function. */
    private byte[] diagnostics(final byte[] p, final Out out) throws Fault {
        need(p, 5);
        final int sub = word(p, 1);
        final int data = word(p, 3);
        out.word(sub);
        switch (sub) {
            case 0:
                return p.clone();
            case 1:
                if (data != 0 && data != 0xFF00) {
                    throw new Fault(3);
                }
                clearCounters();
                if (data == 0xFF00) {
                    events.clear();
                }
                addEvent(0x00);
                return Arrays.copyOf(p, 5);
            case 2:
                return out.word(diagnosticRegister).bytes();
            case 10:
                clearCounters();
                diagnosticRegister = 0;
                return Arrays.copyOf(p, 5);
            case 11:
                return out.word(busMessages).bytes();
            case 12:
                return out.word(commErrors).bytes();
            case 13:
                return out.word(exceptionCount).bytes();
            case 14:
                return out.word(slaveMessages).bytes();
            case 15:
                return out.word(noResponses).bytes();
            case 16: case 17: case 18:
                return out.word(0).bytes();
            case 20:
                return Arrays.copyOf(p, 5);
            default:
                throw new Fault(1);
        }
    }

    private void clearCounters() {
        busMessages = 0;
        commErrors = 0;
        exceptionCount = 0;
        slaveMessages = 0;
        noResponses = 0;
    }

    /** Function 20: sub-requests of reference type 6, file, record and length. */
    private byte[] readFileRecords(final byte[] p, final Out out) throws Fault {
        need(p, 2);
        final int byteCount = p[1] & 0xFF;
        if (byteCount < 7 || byteCount > 0xF5 || byteCount % 7 != 0) {
            throw new Fault(3);
        }
        need(p, 2 + byteCount);
        final Out records = new Out(-1);
        for (int off = 2; off < 2 + byteCount; off += 7) {
            final int file = fileReference(p, off);
            final int record = word(p, off + 3);
            final int length = word(p, off + 5);
            records.add(1 + 2 * length).add(6);
            for (int i = 0; i < length; i++) {
                records.word(files[file][record + i]);
            }
        }
        final byte[] data = records.bytes();
        if (data.length > 251) {
            throw new Fault(3);
        }
        return out.add(data.length).add(data).bytes();
    }

    /** Function 21: sub-requests of reference type 6, file, record, length and data. */
    private byte[] writeFileRecords(final byte[] p) throws Fault {
        need(p, 2);
        final int byteCount = p[1] & 0xFF;
        if (byteCount < 9) {
            throw new Fault(3);
        }
        need(p, 2 + byteCount);
        for (int pass = 0; pass < 2; pass++) {
            int off = 2;
            while (off < 2 + byteCount) {
                need(p, off + 7);
                final int file = fileReference(p, off);
                final int record = word(p, off + 3);
                final int length = word(p, off + 5);
                need(p, off + 7 + 2 * length);
                for (int i = 0; pass == 1 && i < length; i++) {
                    files[file][record + i] = word(p, off + 7 + 2 * i);
                }
                off += 7 + 2 * length;
            }
            if (off != 2 + byteCount) {
                throw new Fault(3);
            }
        }
        return Arrays.copyOf(p, 2 + byteCount);
    }

    /** Checks a file record reference at off and returns its file number. */
    private int fileReference(final byte[] p, final int off) throws Fault {
        final int file = word(p, off + 1);
        final int record = word(p, off + 3);
        final int length = word(p, off + 5);
        if (p[off] != 6 || file < 1 || file > FILES || length < 1 || record + length > SIZE) {
            throw new Fault(2);
        }
        return file;
    }

    /** Function 43, MEI type 14: read device identification. */
    private byte[] deviceIdentification(final byte[] p, final Out out) throws Fault {
        need(p, 2);
        if ((p[1] & 0xFF) != 14) {
            throw new Fault(1);
        }
        need(p, 4);
        final int code = p[2] & 0xFF;
        int id = p[3] & 0xFF;
        if (code < 1 || code > 4) {
            throw new Fault(3);
        }
        final int last = code == 1 ? 2 : code == 2 ? 0x7F : 0xFF;
        final Map<Integer, String> chosen;
        if (code == 4) {
            if (!objects.containsKey(id)) {
                throw new Fault(2);
            }
            chosen = objects.subMap(id, true, id, true);
        }
        else {
            if (id > last || !objects.containsKey(id)) {
                id = 0;
            }
            chosen = objects.subMap(id, true, last, true);
        }
        final Out list = new Out(-1);
        int count = 0;
        int next = 0;
        for (final Map.Entry<Integer, String> e : chosen.entrySet()) {
            final byte[] value = e.getValue().getBytes(StandardCharsets.US_ASCII);
            if (7 + list.size() + 2 + value.length > 253) {
                next = e.getKey();
                break;
            }
            list.add(e.getKey()).add(value.length).add(value);
            count++;
        }
        final int conformity = objects.lastKey() >= 0x80 ? 0x83 : 0x82;
        return out.add(14).add(code).add(conformity).add(next != 0 ? 0xFF : 0).add(next)
            .add(count).add(list.bytes()).bytes();
    }

    /** Checks that a request has at least len bytes. */
    private static void need(final byte[] p, final int len) throws Fault {
        if (p.length < len) {
            throw new Fault(3);
        }
    }

    /** Checks a count against 1 and a maximum. */
    private static int count(final int count, final int max) throws Fault {
        if (count < 1 || count > max) {
            throw new Fault(3);
        }
        return count;
    }

    /** Checks that count items from address exist. */
    private static void range(final int address, final int count) throws Fault {
        if (address + count > SIZE) {
            throw new Fault(2);
        }
    }

    private static int word(final byte[] p, final int off) {
        return (p[off] & 0xFF) << 8 | (p[off + 1] & 0xFF);
    }

    /** Builds a response. */
    private static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        /** Starts with the function code, or nothing for a negative one. */
        Out(final int function) {
            if (function >= 0) {
                bytes.write(function);
            }
        }

        Out add(final int b) {
            bytes.write(b);
            return this;
        }

        Out add(final byte[] b) {
            bytes.write(b, 0, b.length);
            return this;
        }

        Out word(final int w) {
            bytes.write(w >> 8);
            bytes.write(w);
            return this;
        }

        int size() {
            return bytes.size();
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }
}
