/*
 * Exchanges over loopback through the listener tasks and the client connections.
 */
package uk.co.norrotec.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.TaskExecutor;

class ConnectionTest {
    /** Echoes what arrives until the peer sends "bye". */
    private static final ConnectionHandler ECHO = connection -> {
        final byte[] buf = new byte[100];
        while (true) {
            // Each read waits up to 5000 ms. When no more data comes, the handler ends by
            // throwing, not returning.
            final int n = connection.read(buf, 0, buf.length, 5000, true);
            if (new String(buf, 0, n).equals("bye")) {
                return;
            }
            connection.write(buf, 0, n);
        }
    };

    private static byte[] readReply(final Connection c, final int len, final boolean fresh)
            throws Exception {
        final byte[] buf = new byte[len];
        // The copy is trimmed to the bytes actually read, so a 3-byte reply into a 10-byte buffer
        // compares equal to "abc".
        return Arrays.copyOf(buf, c.read(buf, 0, len, 2000, fresh));
    }

    @Test
    void tcpExchangeTimeoutAndClosedPeer() throws Exception {
        final int port;
        // A free port is found by binding and closing a socket. The listener task then binds the
        // same port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final Thread listener = new Thread(
            new TcpListenerTask("127.0.0.1", port, ECHO, new TaskExecutor(), null));
        listener.start();
        final SocketConnection c = new SocketConnection("127.0.0.1", port, null, 0, null);
        try {
            c.open();
            // Offset 2 with length 3 sends only "abc", so the echo checks that both arguments are
            // honoured.
            c.write("--abc".getBytes(), 2, 3);
            assertArrayEquals("abc".getBytes(), readReply(c, 10, true));

            // Nothing is left to read, so the read times out after 300 ms with help id I120.
            final HelpTimeoutException timeout = assertThrows(HelpTimeoutException.class,
                () -> c.read(new byte[10], 0, 10, 300, true));
            assertEquals("I120", timeout.getHelpId());

            c.write("bye".getBytes(), 0, 3);
            // After "bye" the handler returns and the server closes the connection, so the next
            // read ends with help id I100.
            final HelpEofException eof = assertThrows(HelpEofException.class,
                () -> c.read(new byte[10], 0, 10, 2000, true));
            assertEquals("I100", eof.getHelpId());
        }
        finally {
            c.close();
            listener.interrupt();
            listener.join();
        }
        // With the listener stopped, nothing accepts on the port, so reopening fails with help id
        // I122.
        final ConnectionIoException refused = assertThrows(ConnectionIoException.class, c::open);
        assertEquals("I122", refused.getHelpId());
    }

    @Test
    void udpExchangeInPiecesTimeoutAndClosedPeer() throws Exception {
        final int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        final Thread server = new Thread(new UdpServerTask("127.0.0.1", port, ECHO, null));
        server.start();
        final UdpConnection c = new UdpConnection("127.0.0.1", port, null, 0, null);
        try {
            c.open();
            c.write("hello".getBytes(), 0, 5);
            // One datagram is taken in pieces: a new message first, then the rest of it.
            assertArrayEquals("he".getBytes(), readReply(c, 2, true));
            assertArrayEquals("llo".getBytes(), readReply(c, 10, false));
            // The datagram is used up, so continuing it times out. A fresh read with nothing sent
            // times out as well.
            assertThrows(HelpTimeoutException.class, () -> c.read(new byte[10], 0, 10, 2000, false));
            assertThrows(HelpTimeoutException.class, () -> c.read(new byte[10], 0, 10, 300, true));

            c.write("bye".getBytes(), 0, 3);
            server.join(5000);
            // The server task has ended, so this datagram goes to a port where no one is
            // listening. The next read fails with help id I124 and not with a time-out.
            c.write("lost".getBytes(), 0, 4);
            final ConnectionIoException gone = assertThrows(ConnectionIoException.class,
                () -> c.read(new byte[10], 0, 10, 2000, true));
            assertEquals("I124", gone.getHelpId());
        }
        finally {
            c.close();
            server.interrupt();
        }
    }
}
