/*
 * Builds the Swing panel for a Modbus function 24 Read FIFO Queue command: slave ID, address,
 * format and radix fields beside a DataEditor showing received data from a FifoTableModel.
 * setCommand loads a ReadFifoQueueRequest. setResponse shows received values, and setExpectedResult
 * shows the values to compare against. createCommand turns the fields back into a request and
 * attaches the last result. The listener classes registered in the constructor copy settled field
 * changes into the model and pass every event on to this panel's listeners. Everything runs on the
 * event thread.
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
import app.modbus.write.ReadFifoQueueRequest;
import app.modbus.write.RegisterSnapshot;
import protocol.ModbusException;
import uk.co.norrotec.util.ValueType;

public class ReadFifoQueuePanel implements FunctionPanel {

  private final AppContext actions;
  private final CommandContext context;

  /**
   * Receives every event forwarded by the listener objects; package-private so they can fire on
   * it.
   */
  final ListenerList listeners;

  /**
   * When true, the panel keeps expected values. setExpectedResult, copyActualToExpected, the data
   * check in highlightChanges and the longer request form all depend on it.
   */
  private final boolean hasResultData;
  private final boolean editable;

  /** Whether the expected values can be edited: a normal response is expected. */
  private boolean expectingResponse = true;
  private final StatusReporter dataSink;
  private final GridPanel panel;
  final FifoTableModel model;
  private final DataEditor dataEditor;

  /**
   * Package-private so the listener classes can read the current field values.
   */
  final RadixField lengthField;
  final ValueField addressField;
  final TypeField formatField;
  private final ValueField slaveIdField;

  /**
   * The last snapshot given to setResponse; createCommand attaches it to each new request.
   */
  private RegisterSnapshot lastResult;

  public ReadFifoQueuePanel (
      AppContext actions,
      CommandContext context,
      StatusReporter dataSink,
      boolean tester) {
    this (actions, context, dataSink, null, tester, tester);
  }

  public ReadFifoQueuePanel (
      AppContext actions,
      CommandContext context,
      StatusReporter dataSink,
      DefineListener monitor,
      boolean hasResultData,
      boolean editable) {

    EventThread.check();

    this.actions = actions;
    this.context = context;
    this.dataSink = dataSink;
    this.hasResultData = hasResultData;
    this.editable = editable;

    listeners = new ListenerList();

    lastResult = null;

    panel = new GridPanel();
    panel.addTitle ("24 Read FIFO Queue", 3);
    GridPanel row = new GridPanel();
    GridBagConstraints c = panel.createConstraints();
    c.insets = new Insets (2, 0, 2, 5);
    c.gridwidth = 2;
    panel.add (row, c);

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

    // Address of the first register, 0..65535, starting at 0; AddressChangeListener copies its
    // changes into the model.
    addressField = new IntegerField (
        dataSink,
        "Address",
        0,
        65535,
        0);
    addressField.setToolTip ("Address of first register");
    addressField.setColumns (8);
    addressField.setMnemonic ('A');
    addressField.setDefineListener (monitor);
    row.addField (addressField);

    formatField = TypeField.create (true, true);
    row.addField (formatField);

    lengthField = new RadixField (true);
    lengthField.setIntValue (10);
    row.addField (lengthField);

    // The model receives this panel plus the address, format and radix just set in the fields, so
    // it must be created after them.
    model = new FifoTableModel (
        this,
        context.getConnection().getModbusContext().getAddressing(),
        (Integer) addressField.getValue(),
        (ValueType) formatField.getValue(),
        (Integer) lengthField.getValue(),
        hasResultData,
        editable);

    dataEditor = new DataEditor (
        "Received Data",
        model,
        dataSink,
        monitor,
        10,
        editable);
    c.gridx = 2;
    c.gridwidth = 1;
    c.insets = new Insets (2, 5, 2, 5);
    panel.add (dataEditor, c);

    // The slave ID field and the data editor need no model update, so one plain forwarder serves
    // both.
    Listener listener = new ModeChangeForwarder (
        this);
    slaveIdField.addListener (listener);
    dataEditor.addListener (listener);

    formatField.addListener (new FormatChangeListener (
        this));
    lengthField.addListener (new LengthChangeListener (
        this));
    addressField.addListener (new AddressChangeListener (
        this));
    context.getConnection().addContextListener (new ConnectionChangeListener (
        this,
        context));

  }

  // --- interface FunctionPanel ---

  public final JPanel getPanel() {
    return (panel);
  }

  public final String getTitle() {
    return ("24 Read FIFO Queue");
  }

  public final String getKey() {
    return ("cmd_24");
  }

  public final String getLabel() {
    return ("24 Read FIFO Queue");
  }

  /**
   * Float formats and int1 disable the radix field and force both it and the model to radix 10.
   * When the panel is invalid or disconnected, any edit in progress is cancelled before the model
   * learns the connection state.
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
    addressField.setEnabled (valid);
    dataEditor.setEnabled (valid);
    if (!valid || !expectingResponse) {
      dataEditor.cancelEditing();
    }
    model.setConnected (expectingResponse);
  }

  public final void setExpectingResponse (
      boolean expecting) {
    expectingResponse = expecting;
  }

  public final void setActualAvailable (
      boolean valid) {
    dataEditor.setActive (valid);
  }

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
    if (!addressField.checkValue()) {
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

    // A null command resets the fields and the model to defaults: the general slave ID, address 0,
    // int16 and radix 10. It also clears both the received and the expected values.
    if (command == null) {
      int value = ((Integer) context.getSettings().getSlaveId().getValue())
          .intValue();
      slaveIdField.setValue (value);
      addressField.setValue (0);
      ValueType format = ValueType.int16;
      formatField.setValue (format);
      lengthField.setValue (10);
      model.setAddress (0);
      model.setType (format);
      model.setRadix (10);
      setResponse (null);
      setExpectedResult ((CommandResult) null);
      return;
    }

    ReadFifoQueueRequest rfqc = (ReadFifoQueueRequest) command;
    slaveIdField.setValue (rfqc.getSlaveId());
    addressField.setValue (rfqc.getAddress());
    formatField.setValue (rfqc.getType());
    lengthField.setValue (rfqc.getRadix());
    model.setAddress (rfqc.getAddress());
    model.setType (rfqc.getType());
    model.setRadix (rfqc.getRadix());
    // Restores the stored result and expected result as well, so a reloaded command shows both
    // sets of values.
    setResponse (rfqc.getExecutionResult());
    setExpectedResult (rfqc.getInitialResult());

  }

  /**
   * A null result clears the model's values. Otherwise the snapshot's values, copied by getValues,
   * fill the model, and any exception is reported in the status bar.
   */
  public final void setResponse (
      CommandResult result) {
    lastResult = (RegisterSnapshot) result;
    if (result == null) {
      model.clearValues();
    } else {
      model.setValues (lastResult.getValues());
      ModbusException exception = lastResult.getException();
      if (exception != null) {
        dataSink.showException (exception);
      }
    }
  }

  /**
   * Does nothing without hasResultData. Editing is cancelled first so an open cell edit is not
   * applied over the new expected values.
   */
  private void setExpectedResult (
      CommandResult snapshot) {
    if (!hasResultData) {
      return;
    }
    dataEditor.cancelEditing();
    if (snapshot == null) {
      model.clearExpectedValues();
    } else {
      RegisterSnapshot rs = (RegisterSnapshot) snapshot;
      model.setExpectedValues (rs.getValues());
    }
  }

  /**
   * Makes the values just received the expected ones, so later results are compared against them.
   */
  public final void copyActualToExpected() {
    if (!hasResultData) {
      return;
    }
    model.setExpectedValues (model.getValues());
  }

  /**
   * Every check runs even after a change is found. With hasResultData the request must carry an
   * expected result, since its values are read directly.
   */
  public final boolean highlightChanges (
      Command command) {
    boolean changed = false;
    ReadFifoQueueRequest rfqc = (ReadFifoQueueRequest) command;
    if (slaveIdField.checkChanged (rfqc.getSlaveId())) {
      changed = true;
    }
    if (addressField.checkChanged (rfqc.getAddress())) {
      changed = true;
    }
    if (formatField.checkChanged (rfqc.getType())) {
      changed = true;
    }
    if (lengthField.checkChanged (rfqc.getRadix())) {
      changed = true;
    }
    if (hasResultData) {
      RegisterSnapshot snapshot = rfqc.getInitialResult();
      if (dataEditor.checkChanged (snapshot.getValues())) {
        changed = true;
      }
    }
    return (changed);
  }

  public final void addChangeListener (
      Listener l) {
    listeners.addListener (l);
  }

  /**
   * With hasResultData, the request carries the given exception and the model's expected values
   * rather than the received ones; otherwise it carries only the field settings. lastResult is
   * attached in both cases.
   */
  public final Command createCommand (
      String name,
      ModbusException exception) {
    String description = "";
    Command command;
    if (hasResultData) {
      command = new ReadFifoQueueRequest (
          name,
          description,
          ((Integer) slaveIdField.getValue()).intValue(),
          ((Integer) addressField.getValue()).intValue(),
          (ValueType) formatField.getValue(),
          ((Integer) lengthField.getValue()).intValue(),
          exception,
          model.getExpectedValues());
    } else {
      command = new ReadFifoQueueRequest (
          name,
          description,
          ((Integer) slaveIdField.getValue()).intValue(),
          ((Integer) addressField.getValue()).intValue(),
          (ValueType) formatField.getValue(),
          ((Integer) lengthField.getValue()).intValue());
    }
    ((ReadFifoQueueRequest) command).setResult (lastResult);
    return (command);
  }

}
