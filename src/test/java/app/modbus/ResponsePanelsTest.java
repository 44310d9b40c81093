/*
 * The panels of functions 7, 8, 11, 12, 22 and 43/14 in tester mode and the high-level read and
 * write panels: a command shown with setCommand comes back equal from createCommand, and a field
 * out of the range the command's parser accepts fails checkFields. The conformity table of
 * function 43/14 marks an expected object that was not received, a wrong value and an object
 * received that was not expected, and allows no edit when read-only.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import gui.MessageBar;
import protocol.ModbusException;
import protocol.ObjectMap;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * Each panel is built in tester mode and given a valid command and an invalid one.
 */
class ResponsePanelsTest {
    private static final ModbusException ILLEGAL_FUNCTION = new ModbusException(1, true);

    private static Value int16(final int v) {
        return ValueType.int16.fromInt(v);
    }

    /** Shows the command, builds it back and checks it; then shows the bad one and checks it fails. */
    private static void roundTrip(final FunctionPanel panel, final Command command,
            final ModbusException expected, final Command bad) {
        // Runs on the caller's thread, so every caller invokes it inside invokeAndWait.
        panel.setCommand(command);
        assertTrue(panel.checkFields(), panel.getKey());
        assertEquals(command, panel.createCommand(command.toString(), expected), panel.getKey());
        panel.setCommand(bad);
        assertFalse(panel.checkFields(), panel.getKey());
    }

    /**
     * Reads the arguments as id, name and value triples, parsing each id as a decimal int. A count
     * not divisible by 3 makes idNameValue[i + 1] or [i + 2] run past the end. The level is set
     * after all objects are added.
     */
    private static ObjectMap objects(final int level, final String... idNameValue) {
        final ObjectMap map = new ObjectMap();
        for (int i = 0; i < idNameValue.length; i += 3) {
            map.add(Integer.parseInt(idNameValue[i]), idNameValue[i + 1], idNameValue[i + 2]);
        }
        map.setConformityLevel(level);
        return map;
    }

    @Test
    void panelsGiveBackTheirCommands() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final AppContext app = new AppContext(null);
            final CommandContext slave = new CommandContext(Runnable::run);
            final MessageBar bar = new MessageBar("test", null);
            // The bad command has a unit of 256, one past the byte range.
            roundTrip(new ReadExceptionStatusPanel(app, slave, bar, true),
                    new ReadExceptionStatusCommand("s", 3, 16, null, int16(0x5A)), null,
                    new ReadExceptionStatusCommand("s", 256, 10));
            // The good command keeps an empty expected value. The bad one has a sub-function of
            // 65536, one past 16 bits.
            roundTrip(new DiagnosticsPanel(app, slave, bar, true),
                    new DiagnosticsCommand("d", 1, 0, 16, 0xA537, null, ValueType.int16.empty), null,
                    new DiagnosticsCommand("d", 1, 65536, 10, 0));
            // The bad command has a unit of -1, below zero.
            roundTrip(new CommEventCounterPanel(app, slave, bar, true),
                    new GetCommEventCounterCommand("c", 2, null, int16(-1), int16(12)), null,
                    new GetCommEventCounterCommand("c", -1));
            // The empty middle event checks that an empty expected byte survives. The bad command
            // has a unit of 300.
            roundTrip(new CommEventLogPanel(app, slave, bar, true),
                    new GetCommEventLogCommand("l", 2, null, int16(0), int16(3), int16(40),
                            new Value[] {ValueType.int8.fromInt(0x20), ValueType.int8.empty,
                                ValueType.int8.fromInt(-1)}),
                    null, new GetCommEventLogCommand("l", 300));
            // The bad command has an address of 70000, above 65535.
            roundTrip(new MaskWriteRegisterPanel(app, slave, bar, true),
                    new MaskWriteRegisterCommand("m", 1, 4, 0xF2F2, 0x0025, ILLEGAL_FUNCTION),
                    ILLEGAL_FUNCTION, new MaskWriteRegisterCommand("m", 1, 70000, 0, 0));
            // An object with an empty value must round-trip. The bad command has a unit of 256.
            roundTrip(new ReadDeviceIdPanel(app, slave, bar, true),
                    new ReadDeviceIdCommand("i", 1, 4, 0x80, null,
                            objects(0x81, "0", "VendorName", "ACME", "2", "MajorMinorRevision", "")),
                    null, new ReadDeviceIdCommand("i", 256, 1, 0));
            // The bad read asks for zero registers; the bad write below asks for 65536.
            roundTrip(new HighLevelReadPanel(app, slave, bar), new ReadCommand("r", 100, 4), null,
                    new ReadCommand("r", 100, 0));
            roundTrip(new HighLevelWritePanel(app, slave, bar), new WriteCommand("w", 7, 2), null,
                    new WriteCommand("w", 7, 65536));
        });
    }

    @Test
    void receivedValuesBecomeExpected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final CommEventCounterPanel panel = new CommEventCounterPanel(new AppContext(null),
                    new CommandContext(Runnable::run), new MessageBar("test", null), true);
            // Built without expected values, so any expected values in the rebuilt command can
            // only come from the copy.
            final GetCommEventCounterCommand command = new GetCommEventCounterCommand("c", 1);
            panel.setCommand(command);
            panel.setResponse(new CommEventCounterResult(command, int16(0), int16(9), null));
            // Copies the shown response, 0 and 9, into the expected fields, so createCommand
            // returns a command equal to one built with those values.
            panel.copyActualToExpected();
            assertEquals(new GetCommEventCounterCommand("c", 1, null, int16(0), int16(9)),
                    panel.createCommand("c", null));
        });
    }

    @Test
    void conformityTableMarksMissingWrongAndExtraObjects() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final ReadDeviceIdPanel panel = new ReadDeviceIdPanel(new AppContext(null),
                    new CommandContext(Runnable::run), new MessageBar("test", null), true);
            // Expects objects 0, 1 and 2. The response has 0 and 1, with a different value for 1,
            // and adds 3.
            panel.setCommand(new ReadDeviceIdCommand("i", 1, 1, 0, null,
                    objects(0, "0", "VendorName", "ACME", "1", "ProductCode", "P1", "2", "Revision", "")));
            // Worked through the rows: 0 matches (blank status), 1 has P2 against P1 (Wrong), 2
            // was not received (Missing), 3 was not expected (Extra). Four rows cover the union of
            // ids.
            panel.setResponse(new ResponseData(
                    objects(0x81, "0", "VendorName", "ACME", "1", "ProductCode", "P2", "3", "Extra", "X"), null));
            // The comparison is read only after the actual values are marked available.
            panel.setActualAvailable(true);
            final ComparisonTableModel model = panel.expectedTable.tableModel;
            assertEquals(4, model.getRowCount());
            assertEquals("", model.getValueAt(0, 4));
            assertEquals("Wrong", model.getValueAt(1, 4));
            assertEquals("Missing", model.getValueAt(2, 4));
            assertEquals("Extra", model.getValueAt(3, 4));
            // A panel outside expected mode, which has no conformity table, is activated, and a
            // read-only conformity table allows no edit.
            final ReadDeviceIdPanel plain = new ReadDeviceIdPanel(new AppContext(null),
                    new CommandContext(Runnable::run), new MessageBar("test", null), false);
            // These calls only have to complete without error on a panel that has no conformity
            // table.
            plain.setExpectingResponse(true);
            plain.setActualAvailable(true);
            final ConformityTable readOnly = new ConformityTable("Objects", objects(0, "0", "VendorName", "ACME"),
                    new ObjectMap(), new MessageBar("test", null), null, true, 0);
            // Enabling the table must not make its cells editable while it is read-only.
            readOnly.setEnabled(true);
            assertFalse(readOnly.tableModel.isCellEditable(0, 2));
        });
    }
}
