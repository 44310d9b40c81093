/*
 * The form for Modbus function 20, Read File Record: slave ID, type and radix fields and the list
 * of records beside a table of the values read and, in tester mode, the values expected, which can
 * be edited while a normal response is expected. Rows are labelled with file and record numbers
 * counted by the connection's address map. createCommand builds a ReadFileRecordCommand, in tester
 * mode with the expected exception and values.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

import app.modbus.write.ReadFileRecordCommand;
import app.modbus.write.ReadFileRecordResult;
import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.GridPanel;
import gui.Gui;
import gui.RadixField;
import gui.StatusReporter;
import gui.TypeField;
import gui.ValueField;
import protocol.FileRecord;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

/**
 * Every field and editor event ends up in listeners. Beforehand, the records, type, radix and
 * connection listeners copy their change into the model, so the table stays in step with the form.
 */
public final class ReadFileRecordPanel implements FunctionPanel {
    private final CommandContext context;
    private final StatusReporter log;
    private final boolean tester;
    private final ListenerList listeners = new ListenerList();
    private final GridPanel panel;
    private final ValueField slaveIdField;
    private final TypeField typeField;
    private final RadixField radixField;
    private final RecordListField recordsField;
    /** The values read and, in tester mode, the values expected. */
    private final FileRecordTableModel model;
    private final DataEditor dataEditor;
    /**
     * Kept so updateRadix, which also runs on type changes, knows whether the radix field may be
     * turned on.
     */
    private boolean enabled = true;

    public ReadFileRecordPanel(AppContext appContext, CommandContext context, StatusReporter log,
            boolean tester) {
        EventThread.check();
        this.context = context;
        this.log = log;
        this.tester = tester;
        this.panel = new GridPanel();
        GridBagConstraints c = this.panel.createConstraints();
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.CENTER;
        // The title spans three columns; below it come the fields (gridx 0), the records list
        // (gridx 1) and the data editor (gridx 2).
        this.panel.add(Gui.createTitle(getTitle(), 16), c);
        final GridPanel fieldsPanel = new GridPanel();
        c = this.panel.createConstraints();
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        this.panel.add(fieldsPanel, c);
        this.slaveIdField = SlaveFunctionPanel.addSlaveIdField(log, fieldsPanel,
                (Integer) context.getSettings().getSlaveId().getValue());
        this.typeField = TypeField.create(true, true);
        this.typeField.setValue(ValueType.int16);
        fieldsPanel.addField(this.typeField);
        this.radixField = new RadixField(true);
        this.radixField.setIntValue(10);
        fieldsPanel.addField(this.radixField);
        this.recordsField = new RecordListField(true, log, null);
        c.gridx = 1;
        c.insets = new Insets(2, 5, 2, 5);
        this.panel.add(this.recordsField, c);
        // The model starts with no records, int16 and radix 10, the same values the type and radix
        // fields were just given.
        this.model = new FileRecordTableModel(
                context.getConnection().getModbusContext().getAddressing(),
                new FileRecord[0], ValueType.int16, 10, tester, tester, false);
        this.dataEditor = new DataEditor("Received Data", this.model, log, null, 10, tester);
        c.gridx = 2;
        this.panel.add(this.dataEditor, c);
        // One forwarder serves every source, so each event reaches this panel's listeners.
        final Listener changed = this.listeners::fireEvent;
        this.slaveIdField.addListener(changed);
        this.dataEditor.addListener(changed);
        // Records are copied into the model only once an edit has settled (isAdjusting false), yet
        // every event is forwarded, adjusting or not.
        this.recordsField.addListener(e -> {
            if (!e.isAdjusting()) {
                this.model.setRecords(this.recordsField.getRecords());
            }
            changed.handle(e);
        });
        // The model takes the new type first. Then updateRadix fits the radix field to it, for
        // example forcing decimal for a float type.
        this.typeField.addListener(e -> {
            this.model.setType((ValueType) this.typeField.getValue());
            updateRadix();
            changed.handle(e);
        });
        this.radixField.addListener(e -> {
            this.model.setRadix((Integer) this.radixField.getValue());
            changed.handle(e);
        });
        // A new connection context can bring a different address map, so the model gets the new
        // addressing and the row labels are counted again.
        context.getConnection().addContextListener(e -> {
            this.model.setAddressing(context.getConnection().getModbusContext().getAddressing());
            changed.handle(e);
        });
    }

    /** Floating point and bit values are shown in decimal only. */
    private void updateRadix() {
        this.radixField.fitType((ValueType) this.typeField.getValue(), this.enabled);
    }

    @Override
    public String getKey() {
        return "cmd_20";
    }

    @Override
    public JPanel getPanel() {
        return this.panel;
    }

    @Override
    public String getTitle() {
        return "20 Read File Record";
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored before updateRadix, which reads it.
        this.enabled = enabled;
        this.slaveIdField.setEnabled(enabled);
        this.typeField.setEnabled(enabled);
        updateRadix();
        this.recordsField.setEnabled(enabled);
        this.dataEditor.setEnabled(enabled);
        // Only disabling cancels an open cell edit. Enabling leaves the editor as it was.
        if (!enabled) {
            this.dataEditor.cancelEditing();
        }
    }

    @Override
    public void setExpectingResponse(boolean expecting) {
        // Expected values can be edited only while a normal response is expected; when that stops,
        // any open edit is cancelled first.
        if (!expecting) {
            this.dataEditor.cancelEditing();
        }
        this.model.setTesterEditable(expecting);
    }

    @Override
    public void setActualAvailable(boolean available) {
        this.dataEditor.setActive(available);
    }

    @Override
    public boolean checkFields() {
        EventThread.check();
        // With &&, the checks stop at the first failure: slave ID, then records, then the table.
        return this.slaveIdField.checkValue() && this.recordsField.verify()
                && this.dataEditor.verify();
    }

    /** A null command shows the slave ID of the settings, no records, int16 and radix 10. */
    @Override
    public void setCommand(Command command) {
        // Cancelled first so an open cell edit is not applied over the values loaded below.
        this.dataEditor.cancelEditing();
        final ReadFileRecordCommand read = (ReadFileRecordCommand) command;
        final FileRecord[] records = read == null ? new FileRecord[0] : read.getRecords();
        final ValueType type = read == null ? ValueType.int16 : read.getType();
        this.slaveIdField.setValue(read == null
                ? this.context.getSettings().getSlaveId().getValue() : read.getSlaveId());
        this.typeField.setValue(type);
        this.radixField.setValue(read == null ? 10 : read.getRadix());
        this.recordsField.setRecords(records);
        this.model.setRecords(records);
        this.model.setType(type);
        // The radix is read back from radixField after setValue, so the model uses whatever value
        // the field now holds.
        this.model.setRadix((Integer) this.radixField.getValue());
        // Received values from an earlier command are dropped; setResponse fills them again.
        this.model.clearValues();
        final ReadFileRecordResult expected = read == null ? null : read.getInitialResult();
        // With no stored expected result, the expected values become a fresh set from the type,
        // sized by the model's minimum row count for the records just set.
        this.model.setExpectedValues(expected == null
                ? type.createValues(this.model.getMinRows()) : expected.getValues());
    }

    @Override
    public void setResponse(CommandResult response) {
        if (response == null) {
            this.model.clearValues();
            return;
        }
        this.model.setValues(((ReadFileRecordResult) response).getValues());
        // The values are loaded before the exception is reported, so a response carrying an
        // exception still fills the table.
        if (response.getException() != null) {
            this.log.showException(response.getException());
        }
    }

    @Override
    public void copyActualToExpected() {
        // Outside tester mode there are no expected values, so nothing happens. In tester mode the
        // copy is made straight on the model, so the panel fires the change event itself.
        if (this.tester) {
            this.dataEditor.cancelEditing();
            this.model.setExpectedValues(this.model.getValues());
            this.listeners.fire(this, false);
        }
    }

    @Override
    public void addChangeListener(Listener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public Command createCommand(String name, ModbusException expected) {
        final int slaveId = (Integer) this.slaveIdField.getValue();
        final FileRecord[] records = this.recordsField.getRecords();
        final ValueType type = (ValueType) this.typeField.getValue();
        final int radix = (Integer) this.radixField.getValue();
        // Outside tester mode the command holds only the form settings: no expected exception or
        // values.
        if (!this.tester) {
            return new ReadFileRecordCommand(name, slaveId, records, type, radix);
        }
        return new ReadFileRecordCommand(name, slaveId, records, type, radix, expected,
                this.model.getExpectedValues());
    }
}
