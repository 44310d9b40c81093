/*
 * Builds the form for Modbus function 16, Write Multiple Holding Registers. Slave ID, address,
 * count, data type and radix fields sit beside a values editor backed by a RegisterTableModel,
 * which is seeded from the device's data. Listeners attached in the constructor keep the table
 * model in step with the fields and with the device. setCommand fills the form from a command or
 * from defaults, and checkFields validates it. createCommand reads the fields back into a
 * WriteMultipleRegistersCommand and attaches the expected response only in expected mode.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.JPanel;

import event.Listener;
import event.ListenerList;
import event.EventThread;
import gui.ValueField;
import gui.GridPanel;
import gui.Gui;
import gui.IntegerField;
import gui.RadixField;
import gui.StatusReporter;
import gui.TypeField;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

public class WriteRegistersPanel implements FunctionPanel {
    private final CommandContext                              context;
    private final StatusReporter                       log;
    /**
     * Holds listeners added through addListener. It is package-visible, so other classes in the
     * package can reach and fire it.
     */
    final ListenerList                      listeners;
    private final JPanel                          panel;
    /**
     * Holds the register values shown in the values editor; createCommand takes its values array
     * from here.
     */
    final RegisterTableModel                          tableModel;
    final ValueField                        addressField;
    final TypeField                          dataTypeCombo;
    final RadixField                               radixField;
    final ValueField                        countField;
    private final ValueField                        slaveIdField;
    private final ValuesEditor                      valuesEditor;
    /**
     * Fixed at construction; decides whether createCommand passes the expected response into the
     * command.
     */
    private final boolean                    expectedMode;

    public WriteRegistersPanel(AppContext appContext, CommandContext context, StatusReporter log, boolean expectedMode) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.expectedMode = expectedMode;
        this.listeners = new ListenerList();
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.add(Gui.createTitle("16 Write Multiple Holding Registers", 16),
                "North");
        final GridPanel outerPanel = new GridPanel();
        this.panel.add(outerPanel, "Center");
        final GridPanel fieldsPanel = new GridPanel();
        final GridBagConstraints constraints = outerPanel.createConstraints();
        outerPanel.add(fieldsPanel, constraints);
        // The default slave ID is read once here and cast to Integer. setCommand(null) reads it
        // again, so later changes to the defaults do apply there.
        final int defaultSlaveId = ((Integer) context.getSettings().getSlaveId().getValue()).intValue();
        // This field accepts slave ID 0 through 255. Count accepts 1 through 65535, and address 0
        // through 65535.
        this.slaveIdField = new IntegerField(log, "Slave ID", 0, 255,
                defaultSlaveId);
        this.slaveIdField.setToolTip("Slave identifier");
        this.slaveIdField.setColumns(4);
        this.slaveIdField.setMnemonic(KeyEvent.VK_I);
        fieldsPanel.addField(this.slaveIdField);
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of first register");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        fieldsPanel.addField(this.addressField);
        this.countField = new IntegerField(log, "Count", 1, 65535, 1);
        this.countField.setToolTip("Number of values");
        this.countField.setMnemonic(KeyEvent.VK_O);
        this.countField.setColumns(8);
        fieldsPanel.addField(this.countField);
        this.dataTypeCombo = TypeField.create(true, true);
        fieldsPanel.addField(this.dataTypeCombo);
        this.radixField = new RadixField(true);
        this.radixField.setIntValue(10);
        fieldsPanel.addField(this.radixField);
        // The model is seeded from the fields' starting values (address 0, radix 10, count 1), so
        // table and fields agree before the first edit.
        this.tableModel = new RegisterTableModel(
                context.getConnection().getModbusContext().getAddressing(),
                (Integer) this.addressField.getValue(),
                (ValueType) this.dataTypeCombo.getValue(),
                (Integer) this.radixField.getValue(),
                (Integer) this.countField.getValue(), false, true);
        this.valuesEditor = new ValuesEditor("Values", this.tableModel, log,
                10);
        this.valuesEditor.setMnemonic(KeyEvent.VK_V);
        // Setting gridx to 1 on the same constraints object places the values editor in the next
        // column, to the right of the fields.
        constraints.gridx = 1;
        outerPanel.add(this.valuesEditor, constraints);
        // Slave ID edits and value edits share one listener. Type, radix, address and count each
        // get their own listener, which reacts to that field alone.
        final WriteRegistersEditListener editListener = new WriteRegistersEditListener(this);
        this.slaveIdField.addListener(editListener);
        this.valuesEditor.addListener(editListener);
        this.dataTypeCombo.addListener(new WriteRegistersTypeListener(this));
        this.radixField.addListener(new WriteRegistersRadixListener(this));
        this.addressField.addListener(new WriteRegistersAddressListener(this));
        this.countField.addListener(new WriteRegistersCountListener(this));
        // A device listener lets the panel react when the device's data changes.
        context.getConnection().addContextListener(new WriteRegistersDataListener(this, context));
    }

    @Override
    public final JPanel getPanel() {
        return this.panel;
    }

    @Override
    public final String getTitle() {
        return "16 Write Multiple Holding Registers";
    }

    @Override
    public final String getKey() {
        return "cmd_16";
    }

    public final String getShortTitle() {
        return "16 Write Registers";
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.dataTypeCombo.setEnabled(enabled);
        final ValueType type;
        // Radix stays adjustable only for types that are not decimal-only and are not int1. For
        // those other types the radix is forced to 10 in both field and table model, even while
        // enabling. For example, choosing int1 leaves the radix at 10 and inactive.
        if (!(type = (ValueType) this.dataTypeCombo.getValue()).isFloat() && type != ValueType.int1) {
            this.radixField.setEnabled(enabled);
        } else {
            this.radixField.setEnabled(false);
            this.radixField.setIntValue(10);
            this.tableModel.setRadix(10);
        }
        this.countField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.valuesEditor.setEnabled(enabled);
    }

    @Override
    public final void setExpectingResponse(boolean busy) {
    }

    @Override
    public final void setActualAvailable(boolean connected) {
    }

    @Override
    public final boolean checkFields() {
        // The assert runs only when assertions are enabled; it checks that the call comes on the
        // Swing event dispatch thread.
        assert EventQueue.isDispatchThread();
        // Fields are checked in a fixed order: slave ID, type, radix, count, address, then the
        // values. Checking stops at the first failure and returns false.
        if (!this.slaveIdField.checkValue()) {
            return false;
        }
        if (!this.dataTypeCombo.checkValue()) {
            return false;
        }
        if (!this.radixField.checkValue()) {
            return false;
        }
        if (!this.countField.checkValue()) {
            return false;
        }
        if (!this.addressField.checkValue()) {
            return false;
        }
        if (!this.valuesEditor.checkValues()) {
            return false;
        }
        return true;
    }

    public final void setSlaveId(int slaveId) {
        this.slaveIdField.setValue(Integer.valueOf(slaveId));
    }

    @Override
    public final void setCommand(Command command) {
        // Any cell edit in progress is stopped before the table model is reset or replaced below.
        this.valuesEditor.cancelEditing();
        // With no command, every field goes back to its default: default slave ID, address 0,
        // count 1, int16 and radix 10. The table model is then set to match and its values
        // reallocated.
        if (command == null) {
            final int defaultSlaveId = ((Integer) this.context.getSettings().getSlaveId().getValue()).intValue();
            this.slaveIdField.setValue(Integer.valueOf(defaultSlaveId));
            this.addressField.setValue(Integer.valueOf(0));
            this.countField.setValue(Integer.valueOf(1));
            this.dataTypeCombo.setValue(ValueType.int16);
            this.radixField.setValue(Integer.valueOf(10));
            this.tableModel.setStartAddress(0);
            this.tableModel.setFormat((ValueType) this.dataTypeCombo
                    .getValue());
            this.tableModel.setRadix(((Integer) this.radixField.getValue())
                    .intValue());
            this.tableModel.setRowCount(((Integer) this.countField.getValue())
                    .intValue());
            this.tableModel.reallocateValues();
        } else {
            // Any command that is not a WriteMultipleRegistersCommand throws ClassCastException
            // here.
            final WriteMultipleRegistersCommand writeCommand = (WriteMultipleRegistersCommand) command;
            this.slaveIdField.setValue(Integer.valueOf(writeCommand.getSlaveId()));
            this.addressField.setValue(Integer.valueOf(writeCommand.getAddress()));
            // Count comes from the number of values; a command holding 4 values sets count to 4.
            this.countField.setValue(Integer.valueOf(writeCommand.getValues().length));
            this.dataTypeCombo.setValue(writeCommand.getType());
            this.radixField.setValue(Integer.valueOf(writeCommand.getRadix()));
            this.tableModel.setStartAddress(writeCommand.getAddress());
            this.tableModel.setFormat(writeCommand.getType());
            this.tableModel.setRadix(writeCommand.getRadix());
            // The array is cloned so that replacing entries in the table does not change the
            // command's own array. The Value objects inside are still shared, because an array
            // clone is shallow.
            this.tableModel.setValues(writeCommand.getValues()
                    .clone());
        }
    }

    @Override
    public final void setResponse(CommandResult transaction) {
        // With no transaction, or a transaction that has no response, nothing is shown.
        if (transaction != null) {
            final ModbusException response;
            if ((response = transaction.getException()) != null) {
                this.log.showException(response);
            }
        }
    }

    @Override
    public final void copyActualToExpected() {
    }

    @Override
    public final void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public final Command createCommand(final String name, ModbusException response) {
        // The values written are those of the table, which follows the count: a count the field
        // refuses gives no command.
        Objects.requireNonNull(this.countField.getValue(), "count");
        // Outside expected mode, the response argument is ignored.
        if (!expectedMode) {
            return new WriteMultipleRegistersCommand(name,
                    ((Integer) this.slaveIdField.getValue()).intValue(),
                    ((Integer) this.addressField.getValue()).intValue(),
                    (uk.co.norrotec.util.ValueType) this.dataTypeCombo.getValue(),
                    ((Integer) this.radixField.getValue()).intValue(),
                    this.tableModel.getValues());
        }
        return new WriteMultipleRegistersCommand(name,
                ((Integer) this.slaveIdField.getValue()).intValue(),
                ((Integer) this.addressField.getValue()).intValue(),
                (uk.co.norrotec.util.ValueType) this.dataTypeCombo.getValue(),
                ((Integer) this.radixField.getValue()).intValue(),
                this.tableModel.getValues(), response);
    }
}
