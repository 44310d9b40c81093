/*
 * The panels of functions 1, 2, 15, 17, 20, 21 and 24 in tester mode: a command shown with
 * setCommand comes back equal from createCommand, and a field out of range fails checkFields.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.modbus.write.ReadCoilsCommand;
import app.modbus.write.ReadFifoQueueRequest;
import app.modbus.write.ReadFileRecordCommand;
import app.modbus.write.WriteFileRecordRequest;
import gui.MessageBar;
import protocol.FileRecord;
import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * The panels are built once and shared by every round trip below; the true passed last to each
 * constructor is the same for all seven.
 */
class BitAndRecordPanelsTest {
    /**
     * The same exception object goes into the command and into createCommand, so the rebuilt
     * command can equal the original only if the panel carries the expected exception over
     * unchanged.
     */
    private static final ModbusException ILLEGAL_ADDRESS = new ModbusException(2, true);

    /** Values of a type; null stands for the empty value. */
    private static Value[] values(final ValueType type, final Long... v) {
        // The array comes from the type, so its element class matches what the panel's table
        // builds.
        final Value[] values = type.newArray(v.length);
        for (int i = 0; i < v.length; i++) {
            // A null argument becomes type.empty; for example, values(ValueType.int1, 1L, null,
            // 0L) gives three values whose middle one is not exact.
            values[i] = v[i] == null ? type.empty : type.fromLong(v[i]);
        }
        return values;
    }

    /** Shows the command, builds it back and checks it; then shows the bad one and checks it fails. */
    private static void roundTrip(final FunctionPanel panel, final Command command,
            final ModbusException expected, final Command bad) throws Exception {
        // Everything runs on the event thread; an assertion that fails inside makes invokeAndWait
        // throw, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            panel.setCommand(command);
            assertTrue(panel.checkFields(), panel.getKey());
            // The name is taken from command.toString(), so equality checks every other field the
            // panel shows; the key is the failure message, naming the panel.
            assertEquals(command, panel.createCommand(command.toString(), expected), panel.getKey());
            // The bad command is shown over the good one, so checkFields must now refuse the
            // single out-of-range field it differs in.
            panel.setCommand(bad);
            assertFalse(panel.checkFields(), panel.getKey());
        });
    }

    @Test
    void panelsGiveBackTheirCommands() throws Exception {
        // An array lets the lambda fill in panels that the test thread reads after invokeAndWait
        // returns.
        final FunctionPanel[] p = new FunctionPanel[7];
        SwingUtilities.invokeAndWait(() -> {
            final AppContext app = new AppContext(null);
            // Runnable::run makes the context run each task at once on the calling thread.
            final CommandContext slave = new CommandContext(Runnable::run);
            final MessageBar bar = new MessageBar("test", null);
            p[0] = new ReadBitsPanel(app, slave, bar, true);
            p[1] = new ReadBitsPanel(2, app, slave, bar, true);
            p[2] = new WriteCoilsPanel(app, slave, bar, true);
            p[3] = new ReportSlaveIdPanel(app, slave, bar, true);
            p[4] = new ReadFileRecordPanel(app, slave, bar, true);
            p[5] = new WriteFileRecordPanel(app, slave, bar, true);
            p[6] = new ReadFifoQueuePanel(app, slave, bar, true);
        });
        assertEquals("cmd_1", p[0].getKey());
        assertEquals("2 Read Discrete Inputs", p[1].getTitle());
        // The bad command has 256 where the good one has 2.
        roundTrip(p[0], new ReadCoilsCommand(1, "c1", "", 2, 10, 3, null,
                values(ValueType.int1, 1L, null, 0L)), null,
                new ReadCoilsCommand(1, "c1", "", 256, 10, 3));
        // Here the bad command differs only in 65536 where the good one has 0.
        roundTrip(p[1], new ReadCoilsCommand(2, "d2", "", 1, 0, 2, ILLEGAL_ADDRESS,
                ValueType.int1.createValues(2)), ILLEGAL_ADDRESS,
                new ReadCoilsCommand(2, "d2", "", 1, 65536, 2));
        // The bad command writes 2000 coils, a list that checkFields must refuse.
        roundTrip(p[2], new WriteMultipleCoilsCommand("wc", 1, 20, values(ValueType.int1, 1L, 0L, 1L),
                null), null, new WriteMultipleCoilsCommand("wc", 1, 20, ValueType.int1.zeroArray(2000)));
        // The run indicator 0xff is no UTF-8 text; the expected bytes must survive the text field.
        roundTrip(p[3], new SlaveIdCommand("s", 5, null,
                NumberUtil.fromBytes(new byte[] {0x11, 'a', (byte) 0xff})), null,
                new SlaveIdCommand("s", 256));
        // The records are shared by both file panels; their third arguments add up to 4 + 2 = 6,
        // matching the six 16-bit values written and the three 32-bit values read.
        final FileRecord[] records = {new FileRecord(1, 0, 4), new FileRecord(3, 7, 2)};
        roundTrip(p[4], new ReadFileRecordCommand("rf", 1, records, ValueType.int32, 16, null,
                values(ValueType.int32, 7L, null, -1L)), null,
                new ReadFileRecordCommand("rf", 256, records, ValueType.int16, 10));
        // The bad request has 300 where the good one has 1.
        roundTrip(p[5], new WriteFileRecordRequest("wf", "", 1, records, ValueType.int16, 10,
                values(ValueType.int16, 1L, 2L, 3L, 4L, 5L, -6L), ILLEGAL_ADDRESS), ILLEGAL_ADDRESS,
                new WriteFileRecordRequest("wf", "", 300, records, ValueType.int16, 10,
                values(ValueType.int16, 0L, 0L, 0L, 0L, 0L, 0L)));
        // 65535, the top of uint16, must survive the hex field; the bad request has 65536 in place
        // of 100.
        roundTrip(p[6], new ReadFifoQueueRequest("q", "", 1, 100, ValueType.uint16, 16, null,
                values(ValueType.uint16, 1L, null, 65535L)), null,
                new ReadFifoQueueRequest("q", "", 1, 65536, ValueType.uint16, 16));
    }
}
