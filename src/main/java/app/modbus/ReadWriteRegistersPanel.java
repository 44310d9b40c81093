/*
 * The form for Modbus function 23, Read/Write Multiple Holding Registers: slave ID, read address
 * and count, write address and count, data type and radix fields beside a table of the values to
 * write and a table of the values read and, in tester mode, the values expected, which can be
 * edited while a normal response is expected. createCommand builds the function's
 * ReadWriteRegistersCommand (app.modbus.write) with an empty description.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.JPanel;

import app.modbus.write.ReadWriteRegistersResult;
import app.modbus.write.ReadWriteRegistersCommand;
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
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

/**
 * Unlike ReadRegistersPanel, both tables take their addressing from the connection and follow it
 * when it changes, and the default slave ID comes from the settings.
 */
public final class ReadWriteRegistersPanel implements FunctionPanel {
    /**
     * Supplies the connection, for its addressing and context changes, and the settings, for the
     * default slave ID.
     */
    private final CommandContext context;
    private final StatusReporter log;
    private final ListenerList listeners;
    private final JPanel panel;
    /** The values to write. */
    private final RegisterTableModel writeModel;
    /** The values read and, in tester mode, the values expected. */
    private final RegisterTableModel readModel;
    private final ValueField slaveIdField;
    private final ValueField readAddressField;
    private final ValueField readCountField;
    private final ValueField writeAddressField;
    private final ValueField writeCountField;
    private final TypeField typeField;
    private final RadixField radixField;
    private final ValuesEditor writeEditor;
    private final ValuesEditor readEditor;
    /**
     * With tester set, the read table has an expected column and createCommand adds the expected
     * exception and values.
     */
    private final boolean tester;
    /**
     * Kept so that updateRadix, which also runs when the type changes, fits the radix field to the
     * panel's enabled state.
     */
    private boolean enabled = true;

    public ReadWriteRegistersPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean tester) {
        // Swing components are created here, so the panel must be built on the event thread.
        EventThread.check();
        this.context = context;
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
        this.slaveIdField = SlaveFunctionPanel.addSlaveIdField(log, fieldsPanel, defaultSlaveId());
        this.readAddressField = new IntegerField(log, "Read address", 0, 65535, 0);
        this.readAddressField.setToolTip("Address of first register read");
        this.readAddressField.setColumns(8);
        this.readAddressField.setMnemonic(KeyEvent.VK_R);
        fieldsPanel.addField(this.readAddressField);
        // The read count may be 0, while the write count below starts at 1.
        this.readCountField = new IntegerField(log, "Read count", 0, 65535, 1);
        this.readCountField.setToolTip("Number of values read");
        this.readCountField.setColumns(8);
        this.readCountField.setMnemonic(KeyEvent.VK_C);
        fieldsPanel.addField(this.readCountField);
        this.writeAddressField = new IntegerField(log, "Write address", 0, 65535, 0);
        this.writeAddressField.setToolTip("Address of first register written");
        this.writeAddressField.setColumns(8);
        this.writeAddressField.setMnemonic(KeyEvent.VK_W);
        fieldsPanel.addField(this.writeAddressField);
        // At least one value is always written, so the write table never becomes empty through
        // this field.
        this.writeCountField = new IntegerField(log, "Write count", 1, 65535, 1);
        this.writeCountField.setToolTip("Number of values written");
        this.writeCountField.setColumns(8);
        this.writeCountField.setMnemonic(KeyEvent.VK_O);
        fieldsPanel.addField(this.writeCountField);
        this.typeField = TypeField.create(true, true);
        fieldsPanel.addField(this.typeField);
        this.radixField = new RadixField(true);
        this.radixField.setIntValue(10);
        fieldsPanel.addField(this.radixField);
        // The write table is built with no expected column. Its row numbering uses the
        // connection's current addressing.
        this.writeModel = new RegisterTableModel(
                context.getConnection().getModbusContext().getAddressing(), 0,
                ValueType.int16, 10, 1, false, true);
        // The read table gets the expected column only in tester mode, and starts with one row.
        this.readModel = new RegisterTableModel(
                context.getConnection().getModbusContext().getAddressing(), 0,
                ValueType.int16, 10, 1, tester, false);
        this.writeEditor = new ValuesEditor("Write values", this.writeModel, log, 10);
        this.writeEditor.setMnemonic(KeyEvent.VK_V);
        // The constraints are reused: the write table goes in column 1 and the read table in
        // column 2, right of the fields.
        constraints.gridx = 1;
        outerPanel.add(this.writeEditor, constraints);
        this.readEditor = new ValuesEditor("Read values", this.readModel, log, 10);
        this.readEditor.setMnemonic(KeyEvent.VK_E);
        constraints.gridx = 2;
        outerPanel.add(this.readEditor, constraints);
        // Events are passed on unchanged, so listeners can still tell adjusting changes from
        // settled ones.
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.writeEditor.addListener(changed);
        this.readEditor.addListener(changed);
        // The single type and radix apply to both tables. Each table is updated before the radix
        // is fitted and before listeners are told.
        this.typeField.addListener(e -> {
            this.writeModel.setFormat((ValueType) this.typeField.getValue());
            this.readModel.setFormat((ValueType) this.typeField.getValue());
            updateRadix();
            changed.handle(e);
        });
        this.radixField.addListener(e -> {
            this.writeModel.setRadix((Integer) this.radixField.getValue());
            this.readModel.setRadix((Integer) this.radixField.getValue());
            changed.handle(e);
        });
        // Each address or count field drives only its own table, and a null value leaves that
        // table as it was.
        this.readAddressField.addListener(e -> {
            if (this.readAddressField.getValue() != null) {
                this.readModel.setStartAddress((Integer) this.readAddressField.getValue());
            }
            changed.handle(e);
        });
        this.readCountField.addListener(e -> {
            if (this.readCountField.getValue() != null) {
                this.readModel.setRowCount((Integer) this.readCountField.getValue());
            }
            changed.handle(e);
        });
        this.writeAddressField.addListener(e -> {
            if (this.writeAddressField.getValue() != null) {
                this.writeModel.setStartAddress((Integer) this.writeAddressField.getValue());
            }
            changed.handle(e);
        });
        this.writeCountField.addListener(e -> {
            if (this.writeCountField.getValue() != null) {
                this.writeModel.setRowCount((Integer) this.writeCountField.getValue());
            }
            changed.handle(e);
        });
        // When the connection's context changes, both tables take its new addressing. Panel
        // listeners are not fired, because the command itself does not change.
        context.getConnection().addContextListener(e -> {
            this.writeModel.setAddressing(
                context.getConnection().getModbusContext().getAddressing());
            this.readModel.setAddressing(
                context.getConnection().getModbusContext().getAddressing());
        });
    }

    /**
     * This is read from the settings at each call, so a panel reset with setCommand(null) picks up
     * the current default.
     */
    private int defaultSlaveId() {
        return ((Integer) this.context.getSettings().getSlaveId().getValue()).intValue();
    }

    /** Floating point and bit values are shown in decimal only. */
    private void updateRadix() {
        this.radixField.fitType((ValueType) this.typeField.getValue(), this.enabled);
    }

    @Override
    public final String getKey() {
        return "cmd_23";
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        return "23 Read/Write Multiple Holding Registers";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // This is stored before updateRadix runs, because updateRadix reads it.
        this.enabled = enabled;
        this.slaveIdField.setEnabled(enabled);
        this.readAddressField.setEnabled(enabled);
        this.readCountField.setEnabled(enabled);
        this.writeAddressField.setEnabled(enabled);
        this.writeCountField.setEnabled(enabled);
        this.typeField.setEnabled(enabled);
        updateRadix();
        this.writeEditor.setEnabled(enabled);
        this.readEditor.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean expecting) {
        // Only the read table has expected values to lock or unlock.
        this.readModel.setTesterEditable(expecting);
    }

    @Override
    public final void setActualAvailable(boolean available) {
        // Highlights the read table, which shows the actual values.
        this.readEditor.setHighlighted(available);
    }

    @Override
    public final boolean checkFields() {
        EventThread.check();
        // The && chain stops at the first failing check. Both editors are checked last, after
        // every field.
        return this.slaveIdField.checkValue() && this.readAddressField.checkValue()
                && this.readCountField.checkValue() && this.writeAddressField.checkValue()
                && this.writeCountField.checkValue() && this.typeField.checkValue()
                && this.radixField.checkValue() && this.writeEditor.checkValues()
                && this.readEditor.checkValues();
    }

    @Override
    public final void setCommand(Command command) {
        // Pending edits in both tables are dropped before the tables are refilled below.
        this.writeEditor.cancelEditing();
        this.readEditor.cancelEditing();
        final ReadWriteRegistersCommand rw = (ReadWriteRegistersCommand) command;
        final ValueType type = rw == null ? ValueType.int16 : rw.getType();
        final int readCount = rw == null ? 1 : rw.getReadCount();
        // A null command resets the form: the settings' slave ID, both addresses 0, both counts 1,
        // int16, radix 10.
        this.slaveIdField.setValue(Integer.valueOf(rw == null ? defaultSlaveId() : rw.getSlaveId()));
        this.readAddressField.setValue(Integer.valueOf(rw == null ? 0 : rw.getReadAddress()));
        this.readCountField.setValue(Integer.valueOf(readCount));
        this.writeAddressField.setValue(Integer.valueOf(rw == null ? 0 : rw.getWriteAddress()));
        // The write count comes from the recorded data length; for example, three write values
        // give a count of 3.
        this.writeCountField.setValue(Integer.valueOf(rw == null ? 1 : rw.getWriteData().length));
        this.typeField.setValue(type);
        this.radixField.setValue(Integer.valueOf(rw == null ? 10 : rw.getRadix()));
        // The command's write data is cloned, so edits in the table do not reach the command's
        // array.
        this.writeModel.setValues(rw == null ? type.zeroArray(1) : rw.getWriteData().clone());
        // The read column is cleared to empty values, one for each value the command reads.
        this.readModel.setValues(type.createValues(readCount));
        if (this.tester) {
            final ReadWriteRegistersResult expected = rw == null ? null : rw.getReadResult();
            // With no recorded read result, the expected values are empty and match any value
            // read.
            this.readModel.setTesterValues(expected == null ? type.createValues(readCount)
                    : expected.getValues().clone());
        }
    }

    @Override
    public final void setResponse(CommandResult response) {
        // A null response clears the read values, keeping the table's length and using the type
        // now selected.
        if (response == null) {
            this.readModel.setValues(((ValueType) this.typeField.getValue())
                    .createValues(this.readModel.getValues().length));
            return;
        }
        // The values are shown even when an exception came with them, and the exception is
        // reported afterwards.
        this.readModel.setValues(((ReadWriteRegistersResult) response).getValues().clone());
        if (response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public final void copyActualToExpected() {
        if (this.tester) {
            // Copies the actual read values into the expected column and fires a settled change.
            this.readModel.setTesterValues(this.readModel.getValues());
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
        final int readAddress = ((Integer) this.readAddressField.getValue()).intValue();
        final int readCount = ((Integer) this.readCountField.getValue()).intValue();
        final int writeAddress = ((Integer) this.writeAddressField.getValue()).intValue();
        // The values written are those of the table, which follows the write count: a count the
        // field refuses gives no command.
        Objects.requireNonNull(this.writeCountField.getValue(), "write count");
        // The write count itself is not passed. The command takes the table's values, whose number
        // the count field set.
        final ValueType type = (ValueType) this.typeField.getValue();
        final int radix = ((Integer) this.radixField.getValue()).intValue();
        if (!this.tester) {
            // The non-tester form carries neither expected values nor an exception.
            return new ReadWriteRegistersCommand(name, "", slaveId, readAddress, readCount,
                    writeAddress, this.writeModel.getValues(), type, radix);
        }
        // The tester form adds the expected exception and the expected read values from the read
        // table.
        return new ReadWriteRegistersCommand(name, "", slaveId, readAddress, readCount,
                writeAddress, this.writeModel.getValues(), type, radix, expected,
                this.readModel.getTesterValues());
    }
}
