/*
 * Edits a Modbus Read Coils (function 1) or Read Discrete Inputs (function 2) command in a Swing
 * grid: slave ID, address and count fields on the left and a coils view of received and expected
 * bits on the right, both backed by one CoilsModel. setCommand loads a command into the fields and
 * model, setResponse and applyResult fill in the actual and expected bits, and createCommand
 * builds a fresh ReadCoilsCommand from the fields. It carries over the outcome last passed to
 * setResponse. isChanged compares the fields with a saved command. Construction and checkFields
 * must run on the event thread.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import event.Listener;
import event.ListenerList;
import event.EventThread;
import gui.DefineListener;
import gui.GridPanel;
import gui.ValueField;
import gui.IntegerField;
import gui.StatusReporter;
import app.modbus.write.CommandOutcome;
import app.modbus.write.ReadCoilsCommand;
import protocol.ModbusException;
import uk.co.norrotec.util.Value;

public final class ReadBitsPanel
  implements FunctionPanel
{
  private final AppContext application;
  private final CommandContext context;
  final ListenerList editorSupport;

  /**
   * When false, expected values are ignored: applyResult and copyActualToExpected return at once,
   * isChanged skips the bit comparison and createCommand builds a command with no expected data.
   */
  private final boolean expectsData;
  private final boolean allowsEmpty;
  /** 1 reads coils, 2 discrete inputs. */
  private final int function;
  /** Whether the expected values can be edited: a normal response is expected. */
  private boolean expectingResponse = true;

  private final StatusReporter settings;

  private final GridPanel panel;
  final CoilsModel coilsEditor;
  private final CoilsView receivedData;
  final ValueField addressField;
  final ValueField countField;
  private final ValueField slaveIdField;

  /**
   * The last outcome given to setResponse, possibly null; createCommand attaches it to each
   * command it builds.
   */
  private CommandOutcome result;

  /** The panel of function 1. */
  public ReadBitsPanel(AppContext application, CommandContext context, StatusReporter settings,
      boolean tester)
  {
    this(1, application, context, settings, tester);
  }

  public ReadBitsPanel(int function, AppContext application, CommandContext context,
      StatusReporter settings, boolean tester)
  {
    // Both expectsData and allowsEmpty take the tester flag, and no define listener is set.
    this(function, application, context, settings, null, tester, tester);
  }

  public ReadBitsPanel(int function, AppContext application,
      CommandContext context, StatusReporter settings,
      DefineListener defineListener,
      boolean expectsData,
      boolean allowsEmpty)
  {
    EventThread.check();
    this.function = function;
    this.application = application;
    this.context = context;
    this.settings = settings;
    this.expectsData = expectsData;
    this.allowsEmpty = allowsEmpty;

    editorSupport = new ListenerList();
    result = null;

    panel = new GridPanel();
    // The title spans three grid columns; the left field panel takes two and the coils view the
    // third (gridx 2).
    panel.addTitle(getTitle(), 3);
    GridPanel leftPanel = new GridPanel();
    GridBagConstraints c = panel.createConstraints();
    c.insets = new Insets(2, 0, 2, 5);
    c.gridwidth = 2;
    panel.add(leftPanel, c);

    // The initial slave ID comes from the slave's settings, so a new panel starts with the
    // configured ID.
    int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
    slaveIdField = new IntegerField(settings, "Slave ID", 1, 255, slaveId);
    slaveIdField.setToolTip("Slave identifier");
    slaveIdField.setColumns(4);
    slaveIdField.setMnemonic(KeyEvent.VK_I);
    slaveIdField.setDefineListener(defineListener);
    leftPanel.addField(slaveIdField);

    addressField = new IntegerField(settings, "Address", 0, 65535, 0);
    addressField.setToolTip("Address of first coil");
    addressField.setColumns(8);
    addressField.setMnemonic(KeyEvent.VK_A);
    addressField.setDefineListener(defineListener);
    leftPanel.addField(addressField);

    countField = new IntegerField(settings, "Count", 1, 2040, 1);
    countField.setToolTip("Number of coils");
    countField.setColumns(8);
    countField.setMnemonic(KeyEvent.VK_O);
    countField.setDefineListener(defineListener);
    leftPanel.addField(countField);

    // The model starts from the fields' initial values, address 0 and count 1; the address and
    // count listeners below keep it in step after that.
    coilsEditor =
        new CoilsModel((Integer) addressField.getValue(),
            (Integer) countField.getValue(), expectsData, allowsEmpty, false);

    receivedData =
        new CoilsView("Received Data", coilsEditor, settings, null, 10,
            allowsEmpty);

    c.gridx = 2;
    c.gridwidth = 1;
    c.insets = new Insets(2, 5, 2, 5);
    panel.add(receivedData, c);

    // One listener instance serves both the slave ID field and the coils view.
    ReadCoilsListener listener =
        new ReadCoilsListener(this);
    slaveIdField.addListener(listener);
    receivedData.addListener(listener);
    addressField.addListener(new CoilsAddressListener(this));
    countField.addListener(new CoilsCountListener(this));
  }

  @Override
  public final JPanel getPanel()
  {
    return panel;
  }

  @Override
  public final String getTitle()
  {
    // Any function other than 1 is titled as discrete inputs; for function 2 the title is "2 Read
    // Discrete Inputs" and getKey gives "cmd_2".
    return function == 1 ? "1 Read Coils" : "2 Read Discrete Inputs";
  }

  @Override
  public final String getKey()
  {
    return "cmd_" + function;
  }

  public final String getCommandName()
  {
    return getTitle();
  }

  /**
   * Stopping, or no longer expecting a response, cancels any open cell edit. The model is editable
   * only while a response is expected.
   */
  @Override
  public final void setEnabled(boolean isRunning)
  {
    slaveIdField.setEnabled(isRunning);
    countField.setEnabled(isRunning);
    addressField.setEnabled(isRunning);
    receivedData.setEnabled(isRunning);
    if (!isRunning || !expectingResponse)
    {
      receivedData.cancelEditing();
    }
    coilsEditor.setEditable(expectingResponse);
  }

  @Override
  public final void setExpectingResponse(boolean expecting)
  {
    expectingResponse = expecting;
  }

  @Override
  public final void setActualAvailable(boolean result)
  {
    receivedData.setActive(result);
  }

  /**
   * Unlike ReportSlaveIdPanel, earlier status messages are not cleared. verify returns false
   * when a pending cell edit is rejected.
   */
  @Override
  public final boolean checkFields()
  {
    EventThread.check();

    // Checks stop at the first failure, so later fields are not checked, and the coils view's
    // pending edit is checked only once all three fields pass.
    if (!slaveIdField.checkValue())
      return false;
    if (!countField.checkValue())
      return false;
    if (!addressField.checkValue())
      return false;
    if (!receivedData.verify())
      return false;

    return true;
  }

  public final void setSlaveId(int slaveId)
  {
    slaveIdField.setValue(slaveId);
  }

  @Override
  public final void setCommand(Command command)
  {
    // With no command, the fields and model go back to the defaults (settings slave ID, address 0,
    // count 1), and both received and expected values are cleared.
    if (command == null)
    {
      int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
      slaveIdField.setValue(slaveId);
      addressField.setValue(0);
      countField.setValue(1);
      coilsEditor.setAddress(0);
      coilsEditor.setCount(1);
      setResponse(null);
      applyResult(null);
      return;
    }

    // The cast means only ReadCoilsCommand instances may be passed here; the model's address and
    // count are set directly as well as through the fields.
    ReadCoilsCommand cmd = (ReadCoilsCommand) command;
    slaveIdField.setValue(cmd.getSlaveId());
    addressField.setValue(cmd.getAddress());
    countField.setValue(cmd.getCount());
    coilsEditor.setAddress(cmd.getAddress());
    coilsEditor.setCount(cmd.getCount());
    setResponse(cmd.getOutcome());
    applyResult(cmd.getComparisonOutcome());
  }

  @Override
  public final void setResponse(CommandResult result)
  {
    // The outcome is stored even when null, so a later createCommand then attaches no outcome.
    this.result = (CommandOutcome) result;

    if (result == null)
    {
      coilsEditor.clearValues();
      return;
    }

    // Values are shown before any exception is reported, so a failed read still displays the bits
    // its outcome holds.
    coilsEditor.setValues(this.result.getData());

    ModbusException exception = this.result.getException();
    if (exception != null)
    {
      settings.showException(exception);
    }
  }

  private void applyResult(CommandOutcome comparison)
  {
    if (!expectsData)
      return;

    // Any open cell edit is dropped before the expected values are replaced or cleared.
    receivedData.cancelEditing();
    if (comparison == null)
    {
      coilsEditor.clearCompareValues();
      return;
    }
    coilsEditor.setCompareValues(comparison.getDataCopy());
  }

  @Override
  public final void copyActualToExpected()
  {
    if (!expectsData)
      return;

    // Copies the received bits into the expected bits, so the last actual reply becomes what the
    // command expects.
    coilsEditor.setCompareValues(coilsEditor.getValues());
  }

  public final boolean isChanged(Command command)
  {
    // All comparisons run even after one finds a change, rather than stopping at the first
    // difference.
    boolean changed = false;
    ReadCoilsCommand cmd = (ReadCoilsCommand) command;
    if (slaveIdField.checkChanged(cmd.getSlaveId()))
    {
      changed = true;
    }
    if (addressField.checkChanged(cmd.getAddress()))
    {
      changed = true;
    }
    if (countField.checkChanged(cmd.getCount()))
    {
      changed = true;
    }
    if (expectsData)
    {
      // With expectsData set, the saved command is expected to have a comparison outcome; a null
      // one would fail at getDataCopy.
      CommandOutcome res = cmd.getComparisonOutcome();
      if (receivedData.checkChanged(res.getDataCopy()))
        changed = true;
    }
    return changed;
  }

  @Override
  public final void addChangeListener(Listener listener)
  {
    editorSupport.addListener(listener);
  }

  /**
   * Create a command, using the data in the panel and the supplied name,
   * description and exception. The panel is not updated.
   * 
   * @return the new command
   */
  @Override
  public final Command createCommand(String name,
      ModbusException exception)
  {
    ReadCoilsCommand cmd;
    if (expectsData)
    {
      // The expected bits come from the model's compare values, and the description is always
      // empty.
      cmd = new ReadCoilsCommand(function, name, "",
          (Integer) slaveIdField.getValue(),
          (Integer) addressField.getValue(), (Integer) countField.getValue(),
          exception, coilsEditor.getCompareValues());
    }
    else
    {
      cmd = new ReadCoilsCommand(function, name, "",
          (Integer) slaveIdField.getValue(),
          (Integer) addressField.getValue(), (Integer) countField.getValue());
    }
    cmd.setOutcome(result);
    return cmd;
  }

}
