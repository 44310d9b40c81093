/*
 * The form for Modbus function 15, Write Multiple Coils: slave ID, address and count fields beside
 * a table of the bits to write. The outcome of a write is only its exception, which setResponse
 * reports. createCommand builds a WriteMultipleCoilsCommand, in tester mode with the exception
 * expected.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.Gui;
import gui.IntegerField;
import gui.StatusReporter;
import gui.ValueField;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;

/**
 * Three fields sit in a left column and a CoilsView over a CoilsModel sits to their right, under a
 * title that spans both columns. Edits to address and count are pushed into the model once they
 * settle. Every edit to a field or the table is passed on to the panel's change listeners.
 * setCommand fills both the fields and the model, checkFields verifies them, and createCommand
 * builds the command from the model's values.
 */
public final class WriteCoilsPanel implements FunctionPanel {
    private final CommandContext context;
    private final StatusReporter log;
    private final boolean tester;
    /**
     * Fired for every edit to a field or the table, and filled through addChangeListener.
     */
    private final ListenerList listeners = new ListenerList();
    private final GridPanel panel;
    private final ValueField slaveIdField;
    private final ValueField addressField;
    private final ValueField countField;
    /** The bits to write. */
    private final CoilsModel model;
    private final CoilsView dataView;

    public WriteCoilsPanel(AppContext appContext, CommandContext context, StatusReporter log,
            boolean tester) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.tester = tester;
        this.panel = new GridPanel();
        GridBagConstraints c = this.panel.createConstraints();
        // A width of 2 lets the title span both the fields column and the table column.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        this.panel.add(Gui.createTitle(getTitle(), 16), c);
        final GridPanel fieldsPanel = new GridPanel();
        c = this.panel.createConstraints();
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        this.panel.add(fieldsPanel, c);
        // The slave ID and address ranges are those the command's XML parser accepts; a request
        // carries at most 1968 coils.
        this.slaveIdField = SlaveFunctionPanel.addSlaveIdField(log, fieldsPanel,
                (Integer) context.getSettings().getSlaveId().getValue());
        this.addressField = new IntegerField(log, "Address", 0, 65535, 0);
        this.addressField.setToolTip("Address of first coil");
        this.addressField.setColumns(8);
        this.addressField.setMnemonic(KeyEvent.VK_A);
        fieldsPanel.addField(this.addressField);
        this.countField = new IntegerField(log, "Count", 1, 1968, 1);
        this.countField.setToolTip("Number of coils");
        this.countField.setColumns(8);
        this.countField.setMnemonic(KeyEvent.VK_O);
        fieldsPanel.addField(this.countField);
        this.model = new CoilsModel(0, 1, false, false, true);
        this.dataView = new CoilsView("Data to be written", this.model, log, null, 10, false);
        // The table reuses the fields' constraints, keeping their northwest anchor. Setting gridx
        // to 1 places it in the second column, beside the fields.
        c.gridx = 1;
        c.insets = new Insets(2, 5, 2, 5);
        this.panel.add(this.dataView, c);
        // One forwarder is shared by all four sources, so every change reaches the same listeners.
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.dataView.addListener(changed);
        // The model follows the address only for a settled, non-null value: a value still being
        // adjusted, or text the field refuses, leaves the model unchanged. The event is forwarded
        // in every case, so listeners also see adjusting events.
        this.addressField.addListener(e -> {
            if (!e.isAdjusting() && this.addressField.getValue() != null) {
                this.model.setAddress((Integer) this.addressField.getValue());
            }
            changed.handle(e);
        });
        // The count resizes the table the same way. For example, settling on 8 gives a table of 8
        // coils, while an out-of-range 2000 leaves the earlier size.
        this.countField.addListener(e -> {
            if (!e.isAdjusting() && this.countField.getValue() != null) {
                this.model.setCount((Integer) this.countField.getValue());
            }
            changed.handle(e);
        });
    }

    @Override
    public String getKey() {
        return "cmd_15";
    }

    @Override
    public JPanel getPanel() {
        return this.panel;
    }

    @Override
    public String getTitle() {
        return "15 Write Multiple Coils";
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.slaveIdField.setEnabled(enabled);
        this.addressField.setEnabled(enabled);
        this.countField.setEnabled(enabled);
        this.dataView.setEnabled(enabled);
        // Disabling cancels any open cell edit, so half-typed text never remains in a disabled
        // table.
        if (!enabled) {
            this.dataView.cancelEditing();
        }
    }

    /** A write expects no values, only an outcome. */
    @Override
    public void setExpectingResponse(boolean expecting) {
    }

    @Override
    public void setActualAvailable(boolean available) {
    }

    @Override
    public boolean checkFields() {
        EventThread.check();
        // The && stops at the first failure, so only the first bad field reports an error, and the
        // table is verified last.
        return this.slaveIdField.checkValue() && this.addressField.checkValue()
                && this.countField.checkValue() && this.dataView.verify();
    }

    /** A null command shows the slave ID of the settings and one coil 0 at address 0. */
    @Override
    public void setCommand(Command command) {
        // An open cell editor is cancelled before the values are replaced, so its text cannot land
        // on the new data.
        this.dataView.cancelEditing();
        // A null command casts to null, but any other command type throws ClassCastException.
        final WriteMultipleCoilsCommand write = (WriteMultipleCoilsCommand) command;
        final Value[] data = write == null ? null : write.getData();
        this.slaveIdField.setValue(write == null
                ? context.getSettings().getSlaveId().getValue() : write.getSlaveId());
        this.addressField.setValue(write == null ? 0 : write.getAddress());
        // A command's count is its data length. For example, 8 values give a count of 8 and a
        // table of 8 rows.
        this.countField.setValue(data == null ? 1 : data.length);
        this.model.setAddress(write == null ? 0 : write.getAddress());
        this.model.setCount(data == null ? 1 : data.length);
        if (data == null) {
            this.model.clearValues();
        } else {
            this.model.setValues(data);
        }
    }

    @Override
    public void setResponse(CommandResult response) {
        // An outcome without an exception shows nothing.
        if (response != null && response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public void copyActualToExpected() {
    }

    @Override
    public void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public Command createCommand(String name, ModbusException expected) {
        // If a field holds no value, unboxing it here throws NullPointerException.
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final int address = (Integer) this.addressField.getValue();
        // The coils written are those of the table, which follows the count: a count the field
        // refuses gives no command.
        Objects.requireNonNull(this.countField.getValue(), "count");
        // Outside tester mode, the expected exception is ignored and the command carries no
        // expected outcome.
        if (!this.tester) {
            return new WriteMultipleCoilsCommand(name, slaveId, address, this.model.getValues());
        }
        return new WriteMultipleCoilsCommand(name, slaveId, address, this.model.getValues(),
                expected);
    }
}
