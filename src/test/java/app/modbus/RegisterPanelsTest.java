/*
 * The panels of functions 3, 4, 5, 6, 16 and 23 in tester mode: a command shown with setCommand
 * comes back equal from createCommand, and a field out of the range the command's parser accepts
 * fails checkFields. A change of format converts every expected value, however many there are.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import gui.MessageBar;
import protocol.Addressing;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

/**
 * Each panel is built in tester mode and given a valid command and an invalid one.
 */
class RegisterPanelsTest {
    private static final ModbusException ILLEGAL_ADDRESS = new ModbusException(2, true);

    private static Value[] ints(final ValueType type, final long... v) {
        final Value[] values = type.newArray(v.length);
        for (int i = 0; i < v.length; i++) {
            values[i] = type.fromLong(v[i]);
        }
        return values;
    }

    /** Shows the command, builds it back and checks it; then shows the bad one and checks it fails. */
    private static void roundTrip(final FunctionPanel panel, final Command command,
            final ModbusException expected, final Command bad) throws Exception {
        // All panel calls run on the Swing thread. checkFields must accept the valid command
        // before createCommand is compared with it, under the same expected exception the command
        // carries.
        SwingUtilities.invokeAndWait(() -> {
            panel.setCommand(command);
            assertTrue(panel.checkFields(), panel.getKey());
            assertEquals(command, panel.createCommand(command.toString(), expected), panel.getKey());
            panel.setCommand(bad);
            assertFalse(panel.checkFields(), panel.getKey());
        });
    }

    private static FunctionPanel[] panels() throws Exception {
        // An array lets the panels built inside the Swing-thread lambda be returned to the caller.
        final FunctionPanel[] panels = new FunctionPanel[6];
        SwingUtilities.invokeAndWait(() -> {
            final AppContext app = new AppContext(null);
            final CommandContext slave = new CommandContext(Runnable::run);
            final MessageBar bar = new MessageBar("test", null);
            // Built without a function number, this panel takes key cmd_3, as the assertions below
            // show, while the next one is given 4 and takes cmd_4.
            panels[0] = new ReadRegistersPanel(app, bar, true);
            panels[1] = new ReadRegistersPanel(4, app, bar, true);
            panels[2] = new WriteCoilPanel(app, slave, bar, true);
            panels[3] = new WriteRegisterPanel(app, slave, bar, true);
            panels[4] = new WriteRegistersPanel(app, slave, bar, true);
            panels[5] = new ReadWriteRegistersPanel(app, slave, bar, true);
        });
        return panels;
    }

    @Test
    void panelsGiveBackTheirCommands() throws Exception {
        final FunctionPanel[] p = panels();
        assertEquals("cmd_3", p[0].getKey());
        assertEquals("cmd_4", p[1].getKey());
        // The empty middle value checks that an empty expected value survives setCommand and
        // createCommand. The bad command asks for 126 registers.
        roundTrip(p[0], new ReadInputRegistersCommand(3, "r3", 2, 100, 3, ValueType.int16, 16, null,
                new Value[] {ValueType.int16.fromLong(1), ValueType.int16.empty, ValueType.int16.fromLong(-3)}),
                null, new ReadInputRegistersCommand(3, "r3", 2, 100, 126, ValueType.int16, 10));
        // The expected exception goes into both the command and createCommand, so the rebuilt
        // command carries it too. Address 65536 is one past the largest 16-bit value.
        roundTrip(p[1], new ReadInputRegistersCommand(4, "r4", 1, 7, 2, ValueType.int32, 10,
                ILLEGAL_ADDRESS, ValueType.int32.createValues(2)),
                ILLEGAL_ADDRESS, new ReadInputRegistersCommand(4, "r4", 1, 65536, 2, ValueType.int32, 10));
        // A unit of 256 is one past the largest byte value.
        roundTrip(p[2], new WriteCoilCommand("c", 3, 9, true, null), null,
                new WriteCoilCommand("c", 256, 9, true));
        roundTrip(p[3], new WriteSingleRegisterCommand("w6", 1, 40, ValueType.uint16, 16,
                ValueType.uint16.fromLong(0xBEEF), null), null,
                new WriteSingleRegisterCommand("w6", 1, -1, ValueType.uint16, 16, ValueType.uint16.fromLong(1)));
        // The bad command has a unit of 300, past the byte range.
        roundTrip(p[4], new WriteMultipleRegistersCommand("w16", 1, 10, ValueType.int16, 10,
                ints(ValueType.int16, 5, -6, 7), ILLEGAL_ADDRESS), ILLEGAL_ADDRESS,
                new WriteMultipleRegistersCommand("w16", 300, 10, ValueType.int16, 10, ints(ValueType.int16, 1)));
        // The bad command's 70000 is in the write-address position, above 65535.
        roundTrip(p[5], new app.modbus.write.ReadWriteRegistersCommand("rw", "", 1, 0, 2, 10,
                ints(ValueType.uint16, 1, 2, 3), ValueType.uint16, 10, null, ints(ValueType.uint16, 8, 9)),
                null, new app.modbus.write.ReadWriteRegistersCommand("rw", "", 1, 0, 2, 70000,
                ints(ValueType.uint16, 1), ValueType.uint16, 10));
    }

    @Test
    void aFormatChangeConvertsEveryExpectedValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Three register values beside one expected value, then beside four.
            final RegisterTableModel model = new RegisterTableModel(Addressing.PER_REGISTER, 0,
                    ValueType.int16, 10, 3, true, false);
            model.setTesterValues(ints(ValueType.int16, 1));
            model.setFormat(ValueType.uint16);
            model.setTesterValues(ints(ValueType.uint16, 1, 2, 3, 4));
            model.setFormat(ValueType.int32);
            assertEquals(ValueType.int32, model.getTesterValues()[3].getType());
        });
    }
}
