/*
 * The form for Modbus functions 3, Read Holding Registers, and 4, Read Input Registers: slave ID,
 * address, count, data type and radix fields beside a table of the values read and, in tester
 * mode, the values expected, which can be edited while a normal response is expected. One panel
 * serves one of the two functions; createCommand builds a ReadInputRegistersCommand for it.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.Gui;
import gui.IntegerField;
import gui.RadixField;
import gui.StatusReporter;
import gui.TypeField;
import gui.ValueField;
import protocol.Addressing;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

/**
 * Each field's listener copies its value into the table model and then forwards the event to the
 * panel's listeners, so the model is already up to date when a listener reacts.
 */
public final class ReadRegistersPanel implements FunctionPanel {
    /** 3 reads holding registers, 4 input registers. */
    private final int function;
    /**
     * Receives the input errors of the fields and editor, and any exception carried by a response
     * passed to setResponse.
     */
    private final StatusReporter log;
    /**
     * Fired for every change of a field or the table, and by copyActualToExpected.
     */
    private final ListenerList listeners;
    private final JPanel panel;
    /** The values read and, in tester mode, the values expected. */
    private final RegisterTableModel tableModel;
    private final ValueField slaveIdField;
    private final ValueField addressField;
    private final ValueField countField;
    private final TypeField typeField;
    private final RadixField radixField;
    private final ValuesEditor valuesEditor;
    /**
     * With tester set, the table has an expected column and createCommand puts the expected values
     * and exception into the command.
     */
    private final boolean tester;
    /**
     * Kept so that updateRadix, which also runs when the type changes, fits the radix field to the
     * panel's current enabled state.
     */
    private boolean enabled = true;

    /** The panel of function 3. */
    public ReadRegistersPanel(AppContext context, StatusReporter log, boolean tester) {
        // The short form gives function 3 here, while ReadInputRegistersParser's short constructor
        // gives 4.
        this(3, context, log, tester);
    }

    public ReadRegistersPanel(int function, AppContext context, StatusReporter log, boolean tester) {
        // The panel creates Swing components, so it must be built on the event thread.
        EventThread.check();
        this.function = function;
        this.log = log;
        this.tester = tester;
        this.listeners = new ListenerList();
        this.panel = new JPanel(new BorderLayout());
        this.panel.add(Gui.createTitle(getTitle(), 16), BorderLayout.NORTH);
        final GridPanel outerPanel = new GridPanel();
        this.panel.add(outerPanel, BorderLayout.CENTER);
        final GridPanel fieldsPanel = new GridPanel();
        final GridBagConstraints constraints = outerPanel.createConstraints();
        outerPanel.add(fieldsPanel, constraints);
        // The ranges are those the command's XML parser accepts.
        this.slaveIdField = SlaveFunctionPanel.addSlaveIdField(log, fieldsPanel, 1);
        // The address runs from 0 to 65535 and starts at 0, matching the table's start address
        // below.
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of first register");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        fieldsPanel.addField(this.addressField);
        // The count range 1..125 is the same as the IntegerElement bounds in
        // ReadInputRegistersParser.
        this.countField = new IntegerField(log, "Count", 1, 125, 1);
        this.countField.setToolTip("Number of values");
        this.countField.setColumns(8);
        this.countField.setMnemonic(KeyEvent.VK_O);
        fieldsPanel.addField(this.countField);
        this.typeField = TypeField.create(true, true);
        fieldsPanel.addField(this.typeField);
        this.radixField = new RadixField(true);
        // Decimal at the start, matching the radix the table model is built with.
        this.radixField.setIntValue(10);
        fieldsPanel.addField(this.radixField);
        // The panel has no slave settings, so rows are numbered one address per register.
        this.tableModel = new RegisterTableModel(Addressing.PER_REGISTER, 0, ValueType.int16, 10, 1,
                tester, false);
        this.valuesEditor = new ValuesEditor("Values", this.tableModel, log, 10);
        this.valuesEditor.setMnemonic(KeyEvent.VK_V);
        // The one constraints object is reused: gridx 1 puts the values editor in the column right
        // of the fields.
        constraints.gridx = 1;
        outerPanel.add(this.valuesEditor, constraints);
        // Each event is passed on unchanged, so a listener can still tell an adjusting change from
        // a settled one.
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.valuesEditor.addListener(changed);
        // The table is reformatted and the radix fitted before listeners hear of the change; for a
        // floating point type the radix field falls back to decimal.
        this.typeField.addListener(e -> {
            this.tableModel.setFormat((ValueType) this.typeField.getValue());
            updateRadix();
            changed.handle(e);
        });
        this.radixField.addListener(e -> {
            this.tableModel.setRadix((Integer) this.radixField.getValue());
            changed.handle(e);
        });
        // While getValue is null the table keeps its old start address, but the event is still
        // forwarded.
        this.addressField.addListener(e -> {
            if (this.addressField.getValue() != null) {
                this.tableModel.setStartAddress((Integer) this.addressField.getValue());
            }
            changed.handle(e);
        });
        // While getValue is null the row count stays as it was; otherwise the table grows or
        // shrinks to the new count.
        this.countField.addListener(e -> {
            if (this.countField.getValue() != null) {
                this.tableModel.setRowCount((Integer) this.countField.getValue());
            }
            changed.handle(e);
        });
    }

    /** Floating point and bit values are shown in decimal only. */
    private void updateRadix() {
        // Called from setEnabled and from the type listener.
        this.radixField.fitType((ValueType) this.typeField.getValue(), this.enabled);
    }

    @Override
    public final String getKey() {
        // Gives cmd_3 or cmd_4, the element names the XML parsers read.
        return "cmd_" + this.function;
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        // Any function other than 3 gets the function 4 title.
        return this.function == 3 ? "3 Read Holding Registers" : "4 Read Input Registers";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.slaveIdField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.countField.setEnabled(enabled);
        this.typeField.setEnabled(enabled);
        updateRadix();
        this.valuesEditor.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        // With expecting false, for example when an exception is expected, the expected values
        // cannot be edited.
        this.tableModel.setTesterEditable(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        this.valuesEditor.setHighlighted(available);
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        // The && chain stops at the first check that fails, so later fields are not checked.
        return this.slaveIdField.checkValue() && this.addressField.checkValue()
                && this.countField.checkValue() && this.typeField.checkValue()
                && this.radixField.checkValue() && this.valuesEditor.checkValues();
    }

    @Override
    public final void setCommand(Command command) {
        // A pending cell edit is dropped first, so it cannot be stored into the table that is
        // filled below.
        this.valuesEditor.cancelEditing();
        final ReadInputRegistersCommand read = (ReadInputRegistersCommand) command;
        // A null command resets every field to the constructor's defaults: int16, one value, slave
        // 1, address 0, radix 10.
        final ValueType type = read == null ? ValueType.int16 : read.getType();
        final int count = read == null ? 1 : read.getCount();
        this.slaveIdField.setValue(Integer.valueOf(read == null ? 1 : read.getSlaveId()));
        this.addressField.setValue(Integer.valueOf(read == null ? 0 : read.getAddress()));
        // Setting the count fires its listener, which resizes the table before setValues fills it.
        this.countField.setValue(Integer.valueOf(count));
        this.typeField.setValue(type);
        this.radixField.setValue(Integer.valueOf(read == null ? 10 : read.getRadix()));
        // The actual column is cleared to empty values; for example, a float32 command with count
        // 4 gives four empty float32 values.
        this.tableModel.setValues(type.createValues(count));
        if (this.tester) {
            final RegisterValues expected = read == null ? null : read.getInitialRegisters();
            // Without recorded registers the expected values are empty, and an empty value matches
            // any value read.
            this.tableModel.setTesterValues(expected == null ? type.createValues(count) : expected.getValues());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        // A null response clears the actual values, keeping the table's current length and using
        // the type now selected.
        if (response == null) {
            this.tableModel.setValues(((ValueType) this.typeField.getValue())
                    .createValues(this.tableModel.getValues().length));
            return;
        }
        // The values are shown even when the response holds an exception, and the exception is
        // reported after them.
        this.tableModel.setValues(((RegisterValues) response).getValues());
        if (response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public final void copyActualToExpected() {
        if (this.tester) {
            this.tableModel.setTesterValues(this.tableModel.getValues());
            // false marks the change as settled, not adjusting.
            this.listeners.fire(this, false);
        }
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public final Command createCommand(String name, ModbusException expected) {
        // Call only after checkFields has passed, because each field's value is unboxed directly.
        final int slaveId = ((Integer) this.slaveIdField.getValue()).intValue();
        final int address = ((Integer) this.addressField.getValue()).intValue();
        final int count = ((Integer) this.countField.getValue()).intValue();
        final ValueType type = (ValueType) this.typeField.getValue();
        final int radix = ((Integer) this.radixField.getValue()).intValue();
        // Outside tester mode the command carries neither expected values nor an exception.
        if (!this.tester) {
            return new ReadInputRegistersCommand(this.function, name, slaveId, address, count, type, radix);
        }
        // The table's array is copied, because the result keeps the array it is given.
        return new ReadInputRegistersCommand(this.function, name, slaveId, address, count, type, radix,
                expected, this.tableModel.getTesterValues().clone());
    }
}
