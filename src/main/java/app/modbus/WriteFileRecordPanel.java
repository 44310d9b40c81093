/*
 * Builds the Swing panel for a Modbus function 21 Write File Record command: a row of slave ID,
 * format and radix fields, a record list field, and a DataEditor over a FileRecordTableModel that
 * holds the values to write. setCommand loads a WriteFileRecordRequest into the fields and the
 * model. createCommand reads them back into a new request and attaches the last stored result. The
 * listener objects registered in the constructor carry field changes and address map changes
 * onward. All work must run on the event thread, which the constructor and verify check.
 */
package app.modbus;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JPanel;

import event.EventThread;
import event.Listener;
import event.ListenerList;
import gui.DefineListener;
import gui.GridPanel;
import gui.IntegerField;
import gui.RadixField;
import gui.StatusReporter;
import gui.TypeField;
import gui.ValueField;
import app.modbus.write.FileRecordResult;
import app.modbus.write.WriteFileRecordRequest;
import protocol.FileRecord;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;

public class WriteFileRecordPanel implements FunctionPanel {

  private final AppContext actions;
  private final CommandContext context;

  /**
   * Package-private so the listener objects built in the constructor can fire this panel's events
   * on it.
   */
  final ListenerList listeners;

  /**
   * When true, createCommand builds the request form that also stores the exception passed to it.
   */
  private final boolean hasResultData;
  private final boolean editable;
  private final StatusReporter dataSink;
  private final GridPanel panel;
  /**
   * Package-private so the listener objects can reach the model and fields directly.
   */
  final FileRecordTableModel model;
  private final DataEditor dataEditor;
  final RecordListField dataField;
  final TypeField formatField;

  /**
   * Holds the radix used for integer display. It starts at 10, and updateState forces it back to
   * 10 for float and int1 formats.
   */
  final RadixField lengthField;
  private final ValueField slaveIdField;

  /**
   * The last result given to setResponse, possibly null; createCommand attaches it to every request
   * it builds.
   */
  private FileRecordResult lastResult;

  public WriteFileRecordPanel (
      AppContext actions,
      CommandContext context,
      StatusReporter dataSink,
      boolean tester) {
    this (actions, context, dataSink, null, tester, tester);
  }

  public WriteFileRecordPanel (
      AppContext actions,
      CommandContext context,
      StatusReporter dataSink,
      DefineListener monitor,
      boolean hasResultData,
      boolean editable) {

    // Fails unless called on the event thread, since every component below is created and wired
    // here.
    EventThread.check();

    this.actions = actions;
    this.context = context;
    this.dataSink = dataSink;
    this.hasResultData = hasResultData;
    this.editable = editable;

    listeners = new ListenerList();

    lastResult = null;

    panel = new GridPanel();
    panel.addTitle ("21 Write File Record", 3);
    GridPanel row = new GridPanel();
    GridBagConstraints c = panel.createConstraints();
    c.insets = new Insets (2, 0, 2, 5);
    c.gridwidth = 2;
    panel.add (row, c);

    // The slave ID starts from the general settings and is limited to 0..255 by the field.
    int value = ((Integer) context.getSettings().getSlaveId().getValue())
        .intValue();
    slaveIdField = new IntegerField (
        dataSink,
        "Slave ID",
        0,
        255,
        value);
    slaveIdField.setToolTip ("Slave identifier");
    slaveIdField.setColumns (4);
    slaveIdField.setMnemonic ('I');
    slaveIdField.setDefineListener (monitor);
    row.addField (slaveIdField);

    formatField = TypeField.create (true, true);
    row.addField (formatField);

    lengthField = new RadixField (true);
    lengthField.setIntValue (10);
    row.addField (lengthField);

    dataField = new RecordListField (
        editable,
        dataSink,
        monitor);
    // Column 2 puts the record list beside the two-column row above it.
    c.gridx = 2;
    c.gridwidth = 1;
    c.insets = new Insets (2, 5, 2, 5);
    panel.add (dataField, c);

    // The model is seeded from the address map, the record list, the format and the radix as the
    // fields hold them now, so those fields must already exist.
    model = new FileRecordTableModel (
        context.getConnection().getModbusContext().getAddressing(),
        dataField.getRecords(),
        (ValueType) formatField.getValue(),
        (Integer) lengthField.getValue(),
        false,
        editable,
        true);
    dataEditor = new DataEditor (
        "Data to be written",
        model,
        dataSink,
        monitor,
        7,
        editable);
    dataEditor.setColumns (86);
    GridBagConstraints ce = panel.createConstraints();
    ce.gridwidth = 3;
    ce.anchor = GridBagConstraints.CENTER;
    panel.add (dataEditor, ce);

    // One forwarder is shared by the slave ID field and the data editor. Each of the other
    // listeners watches a single source.
    RecordModeChangeForwarder mci = new RecordModeChangeForwarder (this);
    slaveIdField.addListener (mci);
    dataEditor.addListener (mci);

    dataField.addListener (new RecordsChangeListener (
        this));
    formatField.addListener (new RecordTypeChangeListener (
        this));
    lengthField.addListener (new RecordRadixChangeListener (
        this));
    context.getConnection().addContextListener (new RecordConfigChangeListener (
        this,
        context));

  }

  // --- interface FunctionPanel ---

  public final JPanel getPanel() {
    return (panel);
  }

  public final String getTitle() {
    return ("21 Write File Record");
  }

  public final String getKey() {
    return ("cmd_21");
  }

  public final String getLabel() {
    return ("21 Write File Record");
  }

  /**
   * For float formats and int1, the radix field is disabled and both the field and the model go
   * back to radix 10, so a radix chosen for an earlier integer format never carries over. Other
   * formats follow valid. The connected flag plays no part here.
   */
  public final void setEnabled (
      boolean valid) {
    slaveIdField.setEnabled (valid);
    formatField.setEnabled (valid);
    ValueType format = (ValueType) formatField.getValue();
    if (!format.isFloat()
        && (format != ValueType.int1)) {
      lengthField.setEnabled (valid);
    } else {
      lengthField.setEnabled (false);
      lengthField.setIntValue (10);
      model.setRadix (10);
    }
    dataField.setEnabled (valid);
    dataEditor.setEnabled (valid);
  }

  public final void setExpectingResponse (
      boolean expecting) {
  }

  public final void setActualAvailable (
      boolean valid) {
  }

  /**
   * Checks the inputs in screen order and stops at the first failure.
   */
  public final boolean checkFields() {
    assert (EventQueue.isDispatchThread());
    if (!slaveIdField.checkValue()) {
      return (false);
    }
    if (!formatField.checkValue()) {
      return (false);
    }
    if (!lengthField.checkValue()) {
      return (false);
    }
    if (!dataField.verify()) {
      return (false);
    }
    if (!dataEditor.verify()) {
      return (false);
    }
    return (true);
  }

  public final void setSlaveId (
      int unit) {
    slaveIdField.setValue (unit);
  }

  public final void setCommand (
      Command command) {

    // Drops any edit in progress, so it cannot be committed into data that is about to be
    // replaced.
    dataEditor.cancelEditing();

    // A null command resets everything to defaults: the general slave ID, int16, radix 10, an
    // empty record array, and cleared values.
    if (command == null) {
      int value = ((Integer) context.getSettings().getSlaveId().getValue())
          .intValue();
      slaveIdField.setValue (value);
      formatField.setValue (ValueType.int16);
      lengthField.setValue (10);
      FileRecord[] newData = new FileRecord [0];
      dataField.setRecords (newData);
      model.setRecords (newData);
      // Type and radix are read back from the fields just set, so the model matches what the
      // fields show.
      model.setType ((ValueType) formatField.getValue());
      model.setRadix (((Integer) lengthField.getValue()).intValue());
      model.clearValues();
      return;
    }

    WriteFileRecordRequest wfrc = (WriteFileRecordRequest) command;
    slaveIdField.setValue (wfrc.getSlaveId());
    formatField.setValue (wfrc.getType());
    lengthField.setValue (wfrc.getRadix());
    // The same record array goes to both the field and the model, so the two agree on the records.
    FileRecord[] newData = wfrc.getRecords();
    dataField.setRecords (newData);
    model.setRecords (newData);
    model.setType (wfrc.getType());
    model.setRadix (wfrc.getRadix());
    // Cloning the array keeps model edits out of the array held by the request.
    model.setValues (wfrc.getValues().clone());

  }

  public final void setResponse (
      CommandResult result) {

    // Only stores the result and shows any exception in the status bar; no values are displayed. A
    // null result just clears lastResult.
    lastResult = (FileRecordResult) result;
    if (result != null) {
      ModbusException exception = result.getException();
      if (exception != null) {
        dataSink.showException (exception);
      }
    }

  }

  public final void copyActualToExpected() {
  }

  /**
   * Every check runs even after a change is found, so each field is compared with the request.
   * Returns true if any differed.
   */
  public final boolean highlightChanges (
      Command command) {
    boolean changed = false;
    WriteFileRecordRequest wfrc = (WriteFileRecordRequest) command;
    if (slaveIdField.checkChanged (wfrc.getSlaveId())) {
      changed = true;
    }
    if (dataField.checkChanged (wfrc.getRecords())) {
      changed = true;
    }
    if (formatField.checkChanged (wfrc.getType())) {
      changed = true;
    }
    if (lengthField.checkChanged (wfrc.getRadix())) {
      changed = true;
    }
    if (dataEditor.checkChanged (wfrc.getValues())) {
      changed = true;
    }
    return (changed);
  }

  public final void addChangeListener (
      Listener l) {
    listeners.addListener (l);
  }

  public final Command createCommand (
      String name,
      ModbusException exception) {
    String description = "";
    Command command;
    // Only with hasResultData is the given exception kept in the request. Both forms take their
    // values from the model.
    if (hasResultData) {
      command = new WriteFileRecordRequest (
          name,
          description,
          ((Integer) slaveIdField.getValue()).intValue(),
          dataField.getRecords(),
          (ValueType) formatField.getValue(),
          ((Integer) lengthField.getValue()).intValue(),
          model.getValues(),
          exception);
    } else {
      command = new WriteFileRecordRequest (
          name,
          description,
          ((Integer) slaveIdField.getValue()).intValue(),
          dataField.getRecords(),
          (ValueType) formatField.getValue(),
          ((Integer) lengthField.getValue()).intValue(),
          model.getValues());
    }
    ((WriteFileRecordRequest) command).setResult (lastResult);
    return (command);
  }

}
