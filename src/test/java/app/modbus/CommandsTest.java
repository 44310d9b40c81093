/*
 * Each function's command saved with a recorded result and loaded back through CommandFactory,
 * and each run against the slave stand-in, its recorded expectation compared with what it read.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.modbus.write.ReadCoilsCommand;
import app.modbus.write.ReadFifoQueueRequest;
import app.modbus.write.ReadFileRecordCommand;
import app.modbus.write.WriteFileRecordRequest;
import protocol.FileRecord;
import protocol.Framing;
import protocol.ModbusException;
import protocol.ObjectMap;
import protocol.RegisterGroup;
import slave.ModbusSlave;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.XmlLoader;
import xml.XmlWriter;

/**
 * Both tests share one TCP link to a ModbusSlave on a free local port. The link is opened once
 * before all tests and closed after them. CONTEXT is static, so a setting changed in one test
 * stays changed for the next unless it is reset.
 */
class CommandsTest {
    private static ModbusSlave slave;
    private static SocketConnection connection;
    /**
     * Runnable::run is a method reference that runs any Runnable handed to it directly on the
     * caller's thread.
     */
    private static final CommandContext CONTEXT = new CommandContext(Runnable::run);

    @BeforeAll
    static void connect() throws Exception {
        slave = new ModbusSlave(1);
        // Port 0 asks the system for any free port, and the port that listenTcp returns becomes
        // the connection's remote port.
        connection = new SocketConnection("127.0.0.1", slave.listenTcp(0), null, 0, null);
        connection.open();
        // The framed link is stored in the context's connection, and every execute call in this
        // class takes it from there.
        CONTEXT.getConnection().setConnection(
            Framing.createLink(connection, Framing.TCP, 50, 2000, null, null));
    }

    @AfterAll
    static void disconnect() {
        // The client side is closed before the slave that serves it.
        connection.close();
        slave.close();
    }

    /**
     * Builds values of one type from longs in the given order. For example, ints(int16, 1, -2, 3)
     * gives three int16 values, and no arguments give an empty array.
     */
    private static Value[] ints(final ValueType type, final long... v) {
        final Value[] values = type.newArray(v.length);
        for (int i = 0; i < v.length; i++) {
            values[i] = type.fromLong(v[i]);
        }
        return values;
    }

    /** Runs a command and checks its recorded expectation against its result, both ways. */
    private static boolean passes(final Command command) throws Exception {
        // The command runs on the context's shared link, and its expectation is compared with its
        // result in both directions. The assertEquals fails if matches() accepts one direction but
        // not the other. The command's key is the failure message. The return value is what
        // callers assert true or false.
        command.execute(CONTEXT.getConnection().getConnection(), CONTEXT);
        final CommandResult actual = command.getExecutionResult();
        final CommandResult expected = command.getInitialResult();
        assertEquals(expected.matches(actual), actual.matches(expected), command.getKey());
        return expected.matches(actual);
    }

    /**
     * Only checks that no exception was recorded; the values read are not compared.
     */
    private static void runs(final Command command) throws Exception {
        command.execute(CONTEXT.getConnection().getConnection(), CONTEXT);
        assertNull(command.getExecutionResult().getException(), command.getTitle());
    }

    @Test
    void everyFunctionRunsAgainstTheSlave() throws Exception {
        // A null typed as ModbusException is passed as the expected exception of reads that should
        // succeed.
        final ModbusException none = null;
        final ValueType i16 = ValueType.int16;
        runs(new WriteMultipleRegistersCommand("w16", 1, 100, i16, 10, ints(i16, 1, -2, 3)));
        assertTrue(passes(new ReadInputRegistersCommand(3, "r3", 1, 100, 3, i16, 10, none,
            ints(i16, 1, -2, 3))));
        // The same read as above, but expecting 4 where 3 was written, so passes must return
        // false.
        assertFalse(passes(new ReadInputRegistersCommand(3, "r3", 1, 100, 3, i16, 10, none,
            ints(i16, 1, -2, 4))));
        // The slave's own contents at address 7 are expected here, since this test never wrote
        // them.
        assertTrue(passes(new ReadInputRegistersCommand("r4", 1, 7, 2, i16, 10, none,
            ints(i16, 7, 8))));

        // Coils 10 to 12 become 1, 0, 1, and coil 11 is then set true, so the read of three coils
        // from 10 expects 1, 1, 1.
        runs(new WriteMultipleCoilsCommand("w15", 1, 10, ints(ValueType.int1, 1, 0, 1)));
        runs(new WriteCoilCommand("w5", 1, 11, true));
        assertTrue(passes(new ReadCoilsCommand(1, "r1", "", 1, 10, 3, none,
            ints(ValueType.int1, 1, 1, 1))));
        assertTrue(passes(new ReadCoilsCommand(2, "r2", "", 1, 0, 2, none,
            ints(ValueType.int1, 0, 1))));

        runs(new WriteSingleRegisterCommand("w6", 1, 200, i16, 10, i16.fromInt(0x37)));
        // By the Modbus mask-write rule, (0x37 AND 0xF0) OR (0x05 AND NOT 0xF0) = 0x30 OR 0x05 =
        // 0x35, which the next read expects.
        runs(new MaskWriteRegisterCommand("w22", 1, 200, 0xF0, 0x05));
        assertTrue(passes(new ReadInputRegistersCommand(3, "r3", 1, 200, 1, i16, 16, none,
            ints(i16, 0x35))));
        // Reads register 200, still 0x35, while writing 9 to register 201. The groups read of
        // registers 200 and 201 then sees both values.
        assertTrue(passes(new app.modbus.write.ReadWriteRegistersCommand("rw23", "", 1,
            200, 1, 201, ints(i16, 9), i16, 10, none, ints(i16, 0x35))));
        assertTrue(passes(new GroupsCommand("custom", "", 1,
            new RegisterGroup[] {new RegisterGroup(200, 2)}, i16, 10, ints(i16, 0x35, 9), none)));

        final FileRecord[] records = {new FileRecord(1, 2, 2)};
        // Two values are written into the file record, and the read of the same record expects
        // them back unchanged.
        runs(new WriteFileRecordRequest("w21", "", 1, records, i16, 10, ints(i16, 5, 6)));
        assertTrue(passes(new ReadFileRecordCommand("r20", 1, records, i16, 10, none,
            ints(i16, 5, 6))));

        runs(new ReadExceptionStatusCommand("r7", 1, 16));
        runs(new DiagnosticsCommand("d8", 1, 0, 16, 0x1234));
        // "Swap event counter bytes" swaps the count's bytes; function 11 itself is not counted.
        final Command e11 = new GetCommEventCounterCommand("e11", 1);
        runs(e11);
        // The count from the first run, in the default byte order, is the reference for the
        // swapped run.
        final int count =
            (int) ((CommEventCounterResult) e11.getExecutionResult()).count.longValue();
        CONTEXT.getSettings().getByteOrderSetting().setValue(Boolean.TRUE);
        runs(e11);
        // The shared setting is reset before asserting, so a failed assertion cannot leave swapped
        // order for later commands.
        CONTEXT.getSettings().getByteOrderSetting().setValue(Boolean.FALSE);
        // Worked example: a count of 3 is 0x0003. Integer.reverseBytes gives 0x03000000, and >>>
        // 16 gives 0x0300, which must equal the low 16 bits of the swapped result.
        assertEquals(Integer.reverseBytes(count) >>> 16,
            ((CommEventCounterResult) e11.getExecutionResult()).count.longValue() & 0xFFFF);
        runs(new GetCommEventLogCommand("e12", 1));
        runs(new SlaveIdCommand("s17", 1));
        runs(new ReadFifoQueueRequest("f24", "", 1, 0, i16, 10));
        runs(new ReadDeviceIdCommand("id43", 1, 1, 0));
        runs(new WriteCommand("hw", 300, 2));
        runs(new ReadCommand("hr", 300, 2));

        // A bad address gives an exception response, which an expectation of it matches.
        assertTrue(passes(new ReadInputRegistersCommand(3, "bad", 1, 9999, 5, i16, 10,
            new ModbusException(2, true), i16.createValues(5))));
    }

    @Test
    void everyKeySavesAndLoadsBackEqual() throws Exception {
        final ValueType i16 = ValueType.int16;
        final ModbusException exc = new ModbusException(2, true);
        final ObjectMap objects = new ObjectMap();
        objects.add(1, "ProductCode", "X-1");
        // One command per key, in key order. c2, c5, c15 and c21 carry an expected exception, so
        // the saved form of an exception expectation is round-tripped as well.
        final List<Command> saved = List.of(
            new ReadCoilsCommand(1, "c1", "", 1, 0, 2, null, ints(ValueType.int1, 1, 0)),
            new ReadCoilsCommand(2, "c2", "", 2, 5, 1, exc, ValueType.int1.createValues(1)),
            new ReadInputRegistersCommand(3, "c3", 1, 0, 2, i16, 16, null, ints(i16, -1, 2)),
            new ReadInputRegistersCommand("c4", 1, 0, 1, ValueType.uint16, 10, null,
                ints(ValueType.uint16, 65535)),
            new WriteCoilCommand("c5", 1, 3, true, exc),
            new WriteSingleRegisterCommand("c6", 1, 4, i16, 10, i16.fromInt(-5), null),
            new ReadExceptionStatusCommand("c7", 1, 16, null, i16.fromInt(0x12)),
            new DiagnosticsCommand("c8", 1, 0, 16, 0xab, null, i16.fromInt(0xab)),
            new GetCommEventCounterCommand("c11", 1, null, i16.fromInt(0), i16.fromInt(3)),
            new GetCommEventLogCommand("c12", 1, null, i16.fromInt(0), i16.fromInt(1),
                i16.fromInt(2), ints(ValueType.int8, 0, -128)),
            new WriteMultipleCoilsCommand("c15", 1, 0, ints(ValueType.int1, 1, 1), exc),
            new WriteMultipleRegistersCommand("c16", 1, 0, i16, 16, ints(i16, 1, 2), null),
            new SlaveIdCommand("c17", 1, null, ints(ValueType.int8, 1, -1)),
            new ReadFileRecordCommand("c20", 1, new FileRecord[] {new FileRecord(1, 0, 1)}, i16,
                10, null, ints(i16, 4)),
            new WriteFileRecordRequest("c21", "", 1, new FileRecord[] {new FileRecord(1, 0, 1)},
                i16, 10, ints(i16, 4), exc),
            new MaskWriteRegisterCommand("c22", 1, 0, 0xff00, 0x12, null),
            new app.modbus.write.ReadWriteRegistersCommand("c23", "", 1, 0, 2, 10,
                ints(i16, 7), i16, 10, null, ints(i16, 1, 2)),
            new ReadFifoQueueRequest("c24", "", 1, 0, i16, 10, null, ints(i16, 1)),
            new ReadDeviceIdCommand("c43", 1, 4, 1, null, objects),
            new GroupsCommand("custom", "", 1, new RegisterGroup[] {new RegisterGroup(0, 1)},
                i16, 10, ints(i16, 8), null),
            new RawDataCommand("raw", ints(ValueType.int8, 1, 3), null, ints(ValueType.int8, 1)),
            new WriteCommand("write", 0, 2),
            new ReadCommand("read", 0, 2));

        // Filled inside the lambda, because the Runnable given to invokeAndWait cannot return a
        // value.
        final List<Command> loaded = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                final CommandList list = new CommandList();
                saved.forEach(list::add);
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                // try-with-resources closes the writer, so the document is complete before its
                // bytes are read back below.
                try (XmlWriter w = new XmlWriter(out, "commands")) {
                    list.writeTo(w);
                }
                final CommandList copy = new CommandList();
                XmlLoader.load(new ByteArrayInputStream(out.toByteArray()), "commands",
                    copy.createXmlHandler(true));
                for (int i = 0; i < copy.size(); i++) {
                    loaded.add(copy.getCommandAt(i));
                }
            }
            catch (Exception e) {
                // Runnable cannot throw checked exceptions. invokeAndWait reports the wrapped one
                // as an InvocationTargetException, which fails the test.
                throw new IllegalStateException(e);
            }
        });
        // List equality uses each command's equals, so order and every field of every command must
        // survive the save and load.
        assertEquals(saved, loaded);
    }
}
