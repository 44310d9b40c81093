/*
 * The command edit view on a list holding one command of each function, against the slave
 * stand-in: Apply puts an edited command in the list, Test shows "Test passed" or "Test failed",
 * Expect actual makes the next test pass, Apply needs a new unique name, and each panel shows the
 * values the stand-in holds; a command that no panel shows is shown, tested and copied; a value
 * that a field refuses, once left, is a change that Apply reports and Reset undoes.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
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
import slave.ModbusSlave;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

class CommandEditPanelTest {
    /**
     * One thread runs every command, so an empty task submitted after a click finishes only once
     * the command before it has.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static ModbusSlave slave;
    private static SocketConnection connection;

    @BeforeAll
    static void connect() throws Exception {
        // The slave listens on port 0, so the system picks a free port, and listenTcp's result
        // tells the connection where to connect.
        slave = new ModbusSlave(1);
        connection = new SocketConnection("127.0.0.1", slave.listenTcp(0), null, 0, null);
        connection.open();
    }

    @AfterAll
    static void disconnect() {
        // The executor stops taking work before the connection and the slave it talks to are
        // closed.
        EXECUTOR.shutdown();
        connection.close();
        slave.close();
    }

    /**
     * Unlike Runnable, a Step may throw checked exceptions, which onEdt carries back to the test
     * thread.
     */
    private interface Step {
        void run() throws Exception;
    }

    private static void onEdt(final Step step) throws Exception {
        // A one-element array holds the exception, because the lambda cannot assign a local
        // variable.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (final Exception e) {
                failure[0] = e;
            }
        });
        // A checked exception is thrown again here so the test fails on its own thread; errors
        // such as failed assertions instead leave invokeAndWait wrapped.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** A view, started and connected to the stand-in, on a list holding the commands given. */
    private static CommandEditPanel view(final Command... commands) throws Exception {
        // Each view gets its own context, so commands added by one test never appear in another's
        // list.
        final CommandContext context = new CommandContext(EXECUTOR);
        context.getConnection().setConnection(
            Framing.createLink(connection, Framing.TCP, 50, 2000, null, null));
        final CommandEditPanel[] view = new CommandEditPanel[1];
        onEdt(() -> {
            final AppContext app = new AppContext(new AppFrame("t"));
            // The view is built before the commands are added, so it picks up each one as it joins
            // the list.
            view[0] = new CommandEditPanel(app, context.getConnection(), context, app.getFrame());
            // The application state is set after the view exists, so the view sees that change as
            // well.
            app.setState(true, true);
            for (final Command command : commands) {
                context.getCommandList().add(command);
            }
        });
        return view[0];
    }

    /**
     * Unlike the other test's helper, this one has no way to make an empty value; every element is
     * exact.
     */
    private static Value[] ints(final ValueType type, final long... v) {
        final Value[] values = type.newArray(v.length);
        for (int i = 0; i < v.length; i++) {
            values[i] = type.fromLong(v[i]);
        }
        return values;
    }

    /** A view on a list holding a command of each panel's function, each one valid for the slave. */
    private static CommandEditPanel viewOfEveryFunction() throws Exception {
        final ValueType i16 = ValueType.int16;
        final ValueType bit = ValueType.int1;
        // One record, used by both file commands, matches their single expected value of 4.
        final FileRecord[] record = {new FileRecord(1, 0, 1)};
        final ObjectMap objects = new ObjectMap();
        // Object 1 is the only entry in the map given to the device-ID command.
        objects.add(1, "ProductCode", "X-1");
        return view(
            new ReadCoilsCommand(1, "c1", "", 1, 0, 2, null, ints(bit, 1, 0)),
            new ReadCoilsCommand(2, "c2", "", 1, 5, 1, null, bit.createValues(1)),
            new ReadInputRegistersCommand(3, "c3", 1, 0, 2, i16, 16, null, ints(i16, -1, 2)),
            new ReadInputRegistersCommand("c4", 1, 0, 1, i16, 10, null, ints(i16, 3)),
            new WriteCoilCommand("c5", 1, 3, true, null),
            new WriteSingleRegisterCommand("c6", 1, 4, i16, 10, i16.fromInt(-5), null),
            new ReadExceptionStatusCommand("c7", 1, 16, null, i16.fromInt(0x12)),
            new DiagnosticsCommand("c8", 1, 0, 16, 0xab, null, i16.fromInt(0xab)),
            new GetCommEventCounterCommand("c11", 1, null, i16.fromInt(0), i16.fromInt(3)),
            new GetCommEventLogCommand("c12", 1, null, i16.fromInt(0), i16.fromInt(1),
                i16.fromInt(2), ints(ValueType.int8, 0, -128)),
            new WriteMultipleCoilsCommand("c15", 1, 0, ints(bit, 1, 1), null),
            new WriteMultipleRegistersCommand("c16", 1, 0, i16, 16, ints(i16, 1, 2), null),
            new SlaveIdCommand("c17", 1, null, ints(ValueType.int8, 1, -1)),
            new ReadFileRecordCommand("c20", 1, record, i16, 10, null, ints(i16, 4)),
            new WriteFileRecordRequest("c21", "", 1, record, i16, 10, ints(i16, 4), null),
            new MaskWriteRegisterCommand("c22", 1, 0, 0xff00, 0x12, null),
            new app.modbus.write.ReadWriteRegistersCommand("c23", "", 1, 0, 2, 10,
                ints(i16, 7), i16, 10, null, ints(i16, 1, 2)),
            new ReadFifoQueueRequest("c24", "", 1, 0, i16, 10, null, ints(i16, 1)),
            new ReadDeviceIdCommand("c43", 1, 4, 1, null, objects));
    }

    /**
     * The search is depth first and returns the first enabled match, so a disabled button counts
     * as not found; a null text matches any component of the type.
     */
    private static <T extends Component> T find(final Container c, final Class<T> type,
            final String text) {
        for (final Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isEnabled() && (text == null || text.equals(
                    child instanceof JLabel ? ((JLabel) child).getText()
                    : ((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                final T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True only if some enabled button carries this exact text.
     */
    private static boolean enabled(final CommandEditPanel view, final String button) {
        return find(view.getComponent(), AbstractButton.class, button) != null;
    }

    /** Clicks a button, and for Test waits until the command has run and its outcome shows. */
    private static void click(final CommandEditPanel view, final String button) throws Exception {
        // A button that is disabled fails the assertion instead of being clicked silently.
        onEdt(() -> {
            assertTrue(enabled(view, button), button);
            find(view.getComponent(), AbstractButton.class, button).doClick();
        });
        // Waiting on the single-thread executor lets any command the click queued finish, and the
        // empty step on the event thread then lets its outcome reach the view.
        EXECUTOR.submit(() -> { }).get();
        onEdt(() -> { });
    }

    private static void select(final CommandEditPanel view, final Command command) throws Exception {
        onEdt(() -> view.commandList.getSelection().setValue(command));
    }

    private static String message(final CommandEditPanel view) throws Exception {
        final String[] text = new String[1];
        onEdt(() -> text[0] = view.messageBar.getText());
        return text[0];
    }

    @Test
    void applyPutsTheEditedCommandOfEachFunctionInTheList() throws Exception {
        final CommandEditPanel view = viewOfEveryFunction();
        final CommandList list = view.commandList;
        final ModbusException illegalAddress = new ModbusException(2, true);
        // The list holds 19 commands, one for each function panel.
        assertEquals(19, list.size());
        // The panels come in function order, and each makes new commands of its function.
        for (int i = 0; i < list.size(); i++) {
            // Panel i and command i share a key, which holds only because both are in function
            // order.
            final FunctionPanel panel = (FunctionPanel) view.getPanels().get(i);
            assertEquals(list.getCommandAt(i).getKey(), panel.getKey());
            // Each panel's new command has that panel's key, whatever name it is given.
            onEdt(() -> assertEquals(panel.getKey(), view.newCommand(panel, "new").getKey()));
        }
        for (int i = 0; i < list.size(); i++) {
            final Command old = list.getCommandAt(i);
            select(view, old);
            onEdt(() -> {
                assertSame(old, view.currentCommand);
                // Selecting a command alone is no edit, so Apply starts disabled.
                assertFalse(enabled(view, "Apply"), old.getKey());
                // The first field of each panel is its slave ID or another number.
                final JTextField field = find(view.currentPanel.getPanel(), JTextField.class, null);
                // A field left as it was is no edit.
                field.postActionEvent();
                assertTrue(enabled(view, "Copy") && !enabled(view, "Apply"), old.getKey());
                // The number goes up by one, for example a slave ID of 1 becomes 2, which makes
                // the command differ from the old one.
                field.setText(String.valueOf(Integer.parseInt(field.getText()) + 1));
                // Setting an expected exception is part of the edit, and Apply must store it as
                // the command's initial result.
                view.expectedOutcome.setException(illegalAddress);
            });
            click(view, "Apply");
            final Command changed = list.getCommandAt(i);
            // The applied command replaces the old one at the same index: it is not equal to it,
            // yet keeps its key and name.
            assertNotEquals(old, changed, old.getKey());
            assertEquals(old.getKey(), changed.getKey());
            assertEquals(old.toString(), changed.toString());
            assertEquals(illegalAddress, changed.getInitialResult().getException(), old.getKey());
            onEdt(() -> {
                // After Apply the view shows the new command, with nothing left to apply.
                assertSame(changed, view.currentCommand);
                assertFalse(enabled(view, "Apply"), old.getKey());
            });
        }
    }

    @Test
    void aRefusedValueLeftInAFieldIsAChangeThatApplyReportsAndResetUndoes() throws Exception {
        final CommandEditPanel view = viewOfEveryFunction();
        // Function 6's command holds the value itself, function 15's command takes the values of
        // its table and not the count, and function 17's expected size resizes its expected data.
        final Object[][] cases = {{5, "Value", "70000"}, {10, "Count", "0"},
            {12, "Expected size", "99999999"}};
        for (final Object[] c : cases) {
            final String label = (String) c[1];
            select(view, view.commandList.getCommandAt((Integer) c[0]));
            final JTextField[] field = new JTextField[1];
            final String[] saved = new String[1];
            onEdt(() -> {
                // The field is found through the label that names it, so the test does not depend
                // on the field's position in the panel.
                field[0] = (JTextField) find(view.currentPanel.getPanel(), JLabel.class, label)
                    .getLabelFor();
                saved[0] = field[0].getText();
                field[0].setText((String) c[2]);
                // Leaving the refused text counts as a change, which enables both Apply and Reset.
                field[0].postActionEvent();
                assertTrue(enabled(view, "Apply") && enabled(view, "Reset"), label);
            });
            click(view, "Apply");
            // The Apply message starts with the field's label.
            assertTrue(message(view).startsWith(label + ": "), message(view));
            click(view, "Reset");
            onEdt(() -> {
                // Reset restores the text the field showed before the edit, after which there is
                // nothing left to apply or reset.
                assertEquals(saved[0], field[0].getText(), label);
                assertFalse(enabled(view, "Apply") || enabled(view, "Reset"), label);
            });
        }
    }

    @Test
    void testComparesTheActualOutcomeWithTheExpected() throws Exception {
        final ValueType i16 = ValueType.int16;
        // Each input register of the stand-in holds its own address.
        final Value[] right = {i16.fromLong(5), i16.fromLong(6)};
        final Value[] wrong = {i16.fromLong(5), i16.fromLong(7)};
        final Command pass = new ReadInputRegistersCommand(4, "pass", 1, 5, 2, i16, 10, null, right);
        final Command fail = new ReadInputRegistersCommand(4, "fail", 1, 5, 2, i16, 10, null, wrong);
        final CommandEditPanel view = view(pass, fail);
        select(view, pass);
        click(view, "Test");
        assertEquals("Test passed", message(view));
        select(view, fail);
        click(view, "Test");
        assertEquals("Test failed", message(view));
        // Expect actual copies the values read into the expected ones; after Apply, the next Test
        // compares against them and passes.
        click(view, "Expect actual");
        click(view, "Apply");
        click(view, "Test");
        assertEquals("Test passed", message(view));
    }

    @Test
    void aSendWithoutResponseIsReported() throws Exception {
        // The stand-in answers slave 1 only.
        final CommandEditPanel view = view(new WriteCoilCommand("other slave", 9, 3, true, null));
        // Slave 9 gets no answer, so the test only ends when the link gives up waiting.
        click(view, "Test");
        final ModbusException timeOut = view.actualOutcome.getException();
        // The actual outcome holds an exception with error code 11, and the message bar shows it
        // as an error.
        assertEquals(11, timeOut.getErrorCode());
        assertTrue(message(view).startsWith(timeOut.getMessage()), message(view));
        assertTrue(view.messageBar.hasError());
    }

    @Test
    void applyNeedsANewNameThatIsNotEmpty() throws Exception {
        final Command a = new WriteCoilCommand("a", 1, 3, true, null);
        final Command b = new WriteCoilCommand("b", 1, 3, false, null);
        final CommandEditPanel view = view(a, b);
        select(view, a);
        // The empty name and the name of the other command both keep Apply disabled; only "c"
        // enables it.
        for (final String name : new String[] {"", "b", "c"}) {
            onEdt(() -> {
                view.nameField.setValue(name);
                assertEquals(name.equals("c"), enabled(view, "Apply"), name);
            });
        }
        click(view, "Apply");
        assertEquals("c", view.commandList.getCommandAt(0).toString());
        // Copy puts a third command in the list, named with "Copy of" before the applied name.
        click(view, "Copy");
        assertEquals("Copy of c", view.currentCommand.toString());
        assertEquals(3, view.commandList.size());
    }

    @Test
    void eachPanelShowsTheValuesTheStandInHolds() throws Exception {
        final CommandEditPanel view = viewOfEveryFunction();
        for (int i = 0; i < view.commandList.size(); i++) {
            final Command command = view.commandList.getCommandAt(i);
            final String key = command.getKey();
            select(view, command);
            click(view, "Test");
            // Every command gets a normal reply from the slave, with no exception.
            assertSame(ModbusException.NO_EXCEPTION, view.actualOutcome.getException(), key);
            // Command cmd_12 is tested but not compared again.
            if (key.equals("cmd_12")) {
                continue; // its log and message count grow with each message
            }
            // The values shown become the expected ones, and the slave still holds them.
            click(view, "Expect actual");
            // Reading the values does not change them, so a second Test right after Apply must
            // pass.
            click(view, "Apply");
            click(view, "Test");
            assertEquals("Test passed", message(view), key);
        }
    }

    @Test
    void aCommandThatNoPanelShowsIsTestedAndCopied() throws Exception {
        final ValueType i8 = ValueType.int8;
        // Input register 5 of slave 1, asked for and answered in Modbus/TCP frames.
        final RawDataCommand raw = new RawDataCommand("raw", ints(i8, 0, 9, 0, 0, 0, 6, 1, 4, 0, 5,
            0, 1), null, ints(i8, 0, 9, 0, 0, 0, 5, 1, 4, 2, 0, 5));
        // The coil command comes first, so selecting the raw command is a real change of
        // selection.
        final CommandEditPanel view = view(new WriteCoilCommand("coil", 1, 3, true, null), raw);
        select(view, raw);
        click(view, "Test");
        assertEquals("Test passed", message(view));
        onEdt(() -> {
            assertEquals("raw", view.nameField.getValue());
            // With no panel for this command, the view leaves Apply and Expect actual disabled
            // while still showing its name.
            assertFalse(enabled(view, "Apply"));
            assertFalse(enabled(view, "Expect actual"));
        });
        click(view, "Copy");
        assertEquals("Copy of raw", view.currentCommand.toString());
        // The copy keeps both the bytes sent and the expected result of the original.
        assertArrayEquals(raw.getSendData(), ((RawDataCommand) view.currentCommand).getSendData());
        assertEquals(raw.getInitialResult(), view.currentCommand.getInitialResult());
    }
}
