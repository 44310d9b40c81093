/*
 * Builds and runs the Swing editor for Report Slave ID: a slave ID field, a byte panel and UTF-8
 * text view for the received data and, when expectsData is set, matching ones for the expected
 * data plus an expected size. The constructor attaches listeners that keep the expected bytes,
 * text, size and the actual panel's compare values in step, and each listener fires its event on
 * editorSupport. setCommand loads a command's slave ID, response and expected data, setResponse
 * shows received bytes, and createCommand builds a SlaveIdCommand from the fields. Construction
 * and checkFields must run on the thread EventThread.check accepts.
 */
package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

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
import gui.TextInputField;
import app.modbus.write.ByteArrayPanel;
import protocol.ModbusException;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

public final class ReportSlaveIdPanel
  implements FunctionPanel
{
  private final AppContext application;
  private final CommandContext context;
  /**
   * Package-private so the listener classes can fire this panel's change events; addChangeListener
   * registers the receivers.
   */
  final ListenerList editorSupport;

  /**
   * Fixed at construction; when false, expectedData and expectedText are null, so each method that
   * touches the expected fields checks this flag first.
   */
  private final boolean expectsData;
  private final boolean allowsEmpty;
  /** Whether the expected values can be edited: a normal response is expected. */
  private boolean expectingResponse = true;

  private final StatusReporter settings;

  private final GridPanel panel;
  /**
   * Package-private, like the expected fields below, because the data, text and size listeners
   * read and update them directly.
   */
  final ByteArrayPanel actualData;
  final ByteArrayPanel expectedData;
  private final TextInputField actualText;
  final TextInputField expectedText;
  final ValueField expectedSize;
  private final ValueField slaveIdField;

  /**
   * Holds the last response given to setResponse, already cast to SlaveIdResponse; null after a
   * reset.
   */
  private SlaveIdResponse result;

  public ReportSlaveIdPanel(AppContext application, CommandContext context,
      StatusReporter settings, boolean tester)
  {
    // The tester flag sets both expectsData and allowsEmpty, and no define listener is attached.
    this(application, context, settings, null, tester, tester);
  }

  public ReportSlaveIdPanel(AppContext application,
      CommandContext context, StatusReporter settings,
      DefineListener defineListener,
      boolean expectsData,
      boolean allowsEmpty)
  {
    // Must run on the thread EventThread accepts. The same holds for checkFields and slave ID
    // edits.
    EventThread.check();
    this.application = application;
    this.context = context;
    this.settings = settings;
    this.expectsData = expectsData;
    this.allowsEmpty = allowsEmpty;

    editorSupport = new ListenerList();
    result = null;

    panel = new GridPanel();
    panel.addTitle("17 Report Slave ID", 3);
    GridPanel leftPanel = new GridPanel();
    GridBagConstraints c = panel.createConstraints();
    c.insets = new Insets(2, 0, 2, 5);
    c.gridwidth = 2;
    panel.add(leftPanel, c);

    // The starting slave ID comes from the context's settings, which must hold an Integer for this
    // cast.
    int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
    slaveIdField = new IntegerField(settings, "Slave ID", 0, 255, slaveId);
    slaveIdField.setToolTip("Slave identifier");
    slaveIdField.setColumns(4);
    slaveIdField.setMnemonic(KeyEvent.VK_I);
    slaveIdField.setDefineListener(defineListener);
    leftPanel.addField(slaveIdField);

    // The size field is created in both modes but only laid out when expectsData is set.
    expectedSize = new IntegerField(settings, "Expected size", 0, 65533, 0);
    expectedSize.setToolTip("Expected number of data bytes");
    expectedSize.setColumns(6);
    expectedSize.setMnemonic(KeyEvent.VK_O);
    expectedSize.setDefineListener(defineListener);
    if (expectsData)
      leftPanel.addField(expectedSize);

    GridPanel rightPanel = new GridPanel();
    c.gridx = 2;
    c.gridwidth = 1;
    c.insets = new Insets(2, 5, 2, 5);
    panel.add(rightPanel, c);

    if (expectsData)
    {
      {
        expectedData = new ByteArrayPanel("Expected Data", 0, allowsEmpty,
            true, true, settings, 4);
        c = rightPanel.createConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rightPanel.add(expectedData, c);
      }
      {
        expectedText = new TextInputField(settings, null);
        expectedText.setColumns(30);
        expectedText.setDefineListener(defineListener, "Expected Data");
        c = rightPanel.createConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rightPanel.add(expectedText.getField(), c);
      }
      {
        actualData = new ByteArrayPanel("Actual Data", 0, allowsEmpty,
            false, false, settings, 4);
        c = rightPanel.createConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rightPanel.add(actualData, c);
      }
      {
        actualText = new TextInputField(settings, null);
        actualText.setColumns(30);
        actualText.setEditable(false);
        c = rightPanel.createConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rightPanel.add(actualText.getField(), c);
      }
      // The compare values are seeded from the new expected panel before any listener is attached,
      // so the actual panel has something to compare against from the start.
      actualData.setCompareValues(expectedData.getValues());
      // ExpectedDataListener copies edited bytes to the size, text and compare values;
      // ExpectedDataTextListener encodes changed text as UTF-8 into the byte panel;
      // ExpectedSizeListener resizes the bytes to the size.
      expectedData.addChangeListener(new ExpectedDataListener(this));
      expectedText.addListener(new ExpectedDataTextListener(this));
      expectedSize.addListener(new ExpectedSizeListener(this));
    }
    else
    {
      actualData = new ByteArrayPanel("Received Data", 0, allowsEmpty,
          false, false, settings, 5);
      c = rightPanel.createConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      rightPanel.add(actualData, c);

      actualText = new TextInputField(settings, null);
      actualText.setColumns(30);
      actualText.setEditable(false);
      c = rightPanel.createConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      rightPanel.add(actualText.getField(), c);

      // Left null in receive-only mode; methods that need them check expectsData first.
      expectedData = null;
      expectedText = null;
    }
    // Slave ID edits reach editorSupport through SlaveIdChangeListener, which first checks the
    // thread.
    SlaveIdChangeListener listener = new SlaveIdChangeListener(this);
    slaveIdField.addListener(listener);
  }

  @Override
  public final JPanel getPanel()
  {
    return panel;
  }

  @Override
  public final String getTitle()
  {
    return "17 Report Slave ID";
  }

  @Override
  public final String getKey()
  {
    return "cmd_17";
  }

  public final String getCommandName()
  {
    return "17 Report Slave ID";
  }

  @Override
  public final void setEnabled(boolean isRunning)
  {
    slaveIdField.setEnabled(isRunning);
    actualData.setEnabled(isRunning);
    if (expectsData)
    {
      // The expected fields are editable only while running and a normal response is expected, so
      // an exception-only definition keeps them locked.
      expectedSize.setEnabled(isRunning && expectingResponse);
      expectedData.setEnabled(isRunning && expectingResponse);
      expectedText.setEnabled(isRunning && expectingResponse);
    }
  }

  @Override
  public final void setExpectingResponse(boolean expecting)
  {
    // Only stored; the fields change state at the next setEnabled call.
    expectingResponse = expecting;
  }

  @Override
  public final void setActualAvailable(boolean result)
  {
    actualData.setHighlighted(result);
  }

  @Override
  public final boolean checkFields()
  {
    EventThread.check();
    // Clears earlier status messages so only problems found by this check are shown.
    settings.clear();

    if (!slaveIdField.checkValue())
      return false;
    if (expectsData)
    {
      // Any edit still open in the byte panel must end successfully before the size is checked;
      // the method stops at the first failing field.
      if (!expectedData.stopEditing())
        return false;
      if (!expectedSize.checkValue())
        return false;
    }
    return true;
  }

  public final void setSlaveId(int slaveId)
  {
    slaveIdField.setValue(slaveId);
  }

  /**
   * A null command resets the slave ID from settings and clears both actual and expected data.
   * Otherwise it must be a SlaveIdCommand.
   */
  @Override
  public final void setCommand(Command command)
  {
    if (command == null)
    {
      // A reset takes the slave ID from settings, clears received data and gives the expected side
      // zero bytes, so the size becomes 0 and the text empty.
      int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
      slaveIdField.setValue(slaveId);
      setResponse(null);
      applyResult(null);
      return;
    }

    // Any other command type throws ClassCastException here.
    SlaveIdCommand cmd = (SlaveIdCommand) command;
    slaveIdField.setValue(cmd.getSlaveId());
    setResponse(cmd.getResponse());
    applyResult(cmd.getData());
  }

  /**
   * Shows the bytes decoded as UTF-8; for example 0x41 0x42 appears as "AB". The Java platform
   * always supports UTF-8, so the catch cannot be reached.
   */
  private static void setTextFromBytes(TextInputField text, Value[] bytes)
  {
    try
    {
      text.setText(new String(NumberUtil.toBytes(bytes), "UTF-8"));
    }
    catch (UnsupportedEncodingException ex)
    {
      throw new AssertionError("Unreachable");
    }
  }

  @Override
  public final void setResponse(CommandResult result)
  {
    // The cast runs before the null check: null passes it, any type other than SlaveIdResponse
    // throws.
    this.result = (SlaveIdResponse) result;

    if (result == null)
    {
      actualData.resetValues();
      actualText.setText("");
      return;
    }

    Value[] bytes = this.result.getData();

    actualData.setValues(bytes);
    setTextFromBytes(actualText, bytes);

    // An exception in the response is reported through settings after its bytes are shown.
    ModbusException exception = this.result.getException();
    if (exception != null)
    {
      settings.showException(exception);
    }
  }

  /**
   * Sets the expected bytes, their text, the size and the actual panel's compare values together
   * so all four agree; a null comparison gives zero bytes and size 0.
   */
  private void applyResult(CommandResult comparison)
  {
    if (expectsData)
    {
      Value[] bytes;
      if (comparison == null)
      {
        bytes = new Value[0];
      }
      else
      {
        SlaveIdResponse res;
        res = (SlaveIdResponse) comparison;
        bytes = res.getData();
      }
      expectedData.setValues(bytes);
      setTextFromBytes(expectedText, bytes);
      expectedSize.setValue(bytes.length);

      actualData.setCompareValues(bytes);
    }
  }

  @Override
  public final void copyActualToExpected()
  {
    // Does nothing in receive-only mode, where there are no expected fields to fill.
    if (!expectsData)
      return;

    // Update expected data from actual received data
    Value[] bytes = actualData.getValues();

    expectedData.setValues(bytes);
    setTextFromBytes(expectedText, bytes);
    expectedSize.setValue(bytes.length);

    actualData.setCompareValues(bytes);
  }

  public final boolean isChanged(Command command)
  {
    // There is no early return, so the expected data is checked even when the slave ID already
    // differs.
    boolean changed = false;
    SlaveIdCommand cmd = (SlaveIdCommand) command;
    if (slaveIdField.checkChanged(cmd.getSlaveId()))
    {
      changed = true;
    }
    if (expectsData)
    {
      SlaveIdResponse res =
          cmd.getData();
      if (expectedData.updateChanges(res.getData()))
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
    SlaveIdCommand cmd;
    if (expectsData)
    {
      // The data expected follows the expected size: a size the field refuses gives no command.
      Objects.requireNonNull(expectedSize.getValue(), "expected size");
      // Only the expected bytes go into the command; the size is checked for null above but not
      // passed.
      cmd = new SlaveIdCommand(name,
          (Integer) slaveIdField.getValue(),
          exception, expectedData.getValues());
    }
    else
    {
      // In receive-only mode the command carries just the name and slave ID.
      cmd = new SlaveIdCommand(name,
          (Integer) slaveIdField.getValue());
    }
    return cmd;
  }

}
